/*
 * Hosts the flagship-shop screen. It inflates the container layout and, on first creation only,
 * adds a FlagshipFragment into R.id.content. The launching intent's "id" extra is passed on as the
 * fragment's "id" argument.
 */
package com.quariren.business.purchase;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quariren.business.BaseActivity;
import com.quariren.sckb.R;

/**
 * 总部店铺
 */
public class FlagshipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcard_activity);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState != null) return;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FlagshipFragment fragment = new FlagshipFragment();
		Bundle bundle = new Bundle();
		// getStringExtra gives null when the extra is absent, and the fragment then reads a null
		// id.
		bundle.putString("id", getIntent().getStringExtra("id"));
		fragment.setArguments(bundle);
		transaction.add(R.id.content, fragment);
		transaction.commit();
	}
}
