/*
 * Wraps every screen's content in layout_base, which holds the title bar. setContentView takes the
 * page view, or inflates it from a layout id, and places it in the titlebar_content frame. The
 * setters then change the title text and the left and right controls. setContentView must run
 * before any setter, because the setters look up the title views in that layout. The right side
 * shows either an image button or a text, never both at once.
 */
package com.quariren.business;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariren.sckb.R;

/** A FragmentActivity whose content sits below the app's own title bar. */
public class BaseActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so its root layout params are dropped and
		// replaced by the MATCH_PARENT params added below.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.layout_base);
		((FrameLayout) findViewById(R.id.titlebar_content)).addView(view,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTopText(String text) {
		((TextView) findViewById(R.id.titlebar_title)).setText(text);
	}

	public void setLeftButton(int drawable, View.OnClickListener listener) {
		setButton((ImageView) findViewById(R.id.titlebar_left), drawable, listener);
	}

	public void setRightButton(int drawable, View.OnClickListener listener) {
		findViewById(R.id.titlebar_right_text).setVisibility(View.GONE);
		setButton((ImageView) findViewById(R.id.titlebar_right), drawable, listener);
	}

	public void setRightText(String text, View.OnClickListener listener) {
		findViewById(R.id.titlebar_right).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titlebar_right_text);
		right.setText(text);
		right.setOnClickListener(listener);
		right.setVisibility(View.VISIBLE);
	}

	private void setButton(ImageView button, int drawable, View.OnClickListener listener) {
		button.setImageResource(drawable);
		button.setTag(drawable);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
