/*
 * The launcher screen: it puts a MainFragment into fragmentLinear inside the base title-bar
 * layout.
 */
package com.quariren.business;

import android.os.Bundle;

import com.quariren.business.shop.MainFragment;
import com.quariren.sckb.R;

/** The launcher: the shop page. */
public class MainTabActivity extends BaseActivity {
	/** The tab to open on; DepositActivity sets it before it starts this screen. */
	public static int CurrentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_container);
		// On a restore, the fragment manager brings back the earlier fragment, so a new one is
		// added only on a first start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragmentLinear, new MainFragment()).commit();
		}
	}
}
