/*
 * A fragment whose title-bar setters forward to its host. Each setter casts getActivity() to
 * BaseActivity, so the fragment must be attached to one, and the setters must be called after the
 * host's setContentView.
 */
package com.quariren.business;

import android.support.v4.app.Fragment;
import android.view.View;

/** A page whose title bar is its BaseActivity's. */
public class NormalFragment extends Fragment {

	public void setTopText(String text) {
		((BaseActivity) getActivity()).setTopText(text);
	}

	public void setLeftButton(int drawable, View.OnClickListener listener) {
		((BaseActivity) getActivity()).setLeftButton(drawable, listener);
	}

	public void setRightButton(int drawable, View.OnClickListener listener) {
		((BaseActivity) getActivity()).setRightButton(drawable, listener);
	}
}
