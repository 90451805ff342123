/*
 * Screen that shows the ShopInfo_item4 fragment under a title bar reading "运费模版", with a back
 * button that closes the activity. The fragment is placed in the fragmentLinear container once, in
 * onCreate.
 */
package com.quariren.business.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.quariren.business.BaseActivity;
import com.quariren.sckb.R;

public class PostageActivity extends BaseActivity {
	private FragmentManager fmg = null;
	private ShopInfo_item4 fragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_container);
		
		setTopText("运费模版");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		fmg = getSupportFragmentManager();
		fragment = new ShopInfo_item4();
		FragmentTransaction fts = fmg.beginTransaction();
		// The class string is the fragment tag, e.g. "class
		// com.quariren.business.shop.ShopInfo_item4".
		fts.replace(R.id.fragmentLinear, fragment, fragment.getClass().toString());
		fts.commit();
	}
}
