/*
 * Shows a franchise or specialty shop's page with the same structure as the headquarters page:
 * banner, logo, name, star rating, follow toggle and a four-page tab pager. The view is built once
 * in onCreateView from the "id" argument, and onActivityCreated then requests the shop header with
 * kind "1". The header reply fills the views and sets the follow flag hasmk. Tapping the follow
 * control sends the flipped flag, and a refusal or failure puts it back.
 */
package com.quariren.business.purchase;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.business.App;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;
import com.zj.foot_city.view.WhiteStarBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加盟， 专营店
 */
public class FranchiseFragment extends ShopButtons implements View.OnClickListener {
	/**
	 * Kept across view re-creation; onCreateView detaches it from any earlier parent, since a view
	 * may belong to only one container.
	 */
	private View rootView;
	ViewPager mPager;
	private ImageView shop_logo;
	private TextView shop_title;
	TextView shop_coll;
	ImageView shop_coll_img;
	WhiteStarBar room_ratingbar;
	List<Fragment> fragmentsList;
	String id;
	/**
	 * Shop kind for the first tab page, matching the "1" used in the header request.
	 */
	String type = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.franchiseshop, null);
			shop_logo = (ImageView) rootView.findViewById(R.id.shop_logo);
			shop_title = (TextView) rootView.findViewById(R.id.shop_title);
			room_ratingbar = (WhiteStarBar)rootView.findViewById(R.id.room_ratingbar);
			id = getArguments().getString("id");
			// 初始化viewpaper
			initViewPager();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void getHead() {
		// Kind "1" selects the franchise header. Unlike the headquarters page, the logo is
		// displayed straight into a plain ImageView rather than loaded as a bitmap.
		new DataUtil().GetShopHead(id, "1", new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				try {
					JSONObject object = JSonPrase.convert(resp, getActivity());
					// A reply that comes after the screen was left finds no activity and is dropped.
					if (object != null && getActivity() != null) {
						object = object.getJSONObject("data");
						hasmk = object.getString("hasmk");
						initMark();
						((App) getActivity().getApplication()).display(
								shop_logo, object.getString("lourl"));
						((App) getActivity().getApplication()).display(
								shop_top_img, object.getString("bgurl"));
						shop_title.setText(object.getString("spn"));
						try{
							// Halved for the star bar, e.g. "7" gives 3.5; an unparsable value
							// leaves the rating untouched.
							room_ratingbar.setRating(Float.parseFloat(object.getString("spcre"))/2);
						}catch(NumberFormatException e){}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail() {
			}
		}, getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTopText("专营店");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// initTop is the inherited version here and must run before getHead, whose reply draws
		// into shop_top_img.
		initTop();
		setButtons();
		getHead();
	}

	@Override
	protected void onButtonsCLick(int index) {
		super.onButtonsCLick(index);
		// Selecting the page lets onPageSelected recolour the buttons, so both stay in step.
		mPager.setCurrentItem(index);
	}

	private void initViewPager() {
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		fragmentsList = new ArrayList<Fragment>();
		// Tab button i maps to entry i, so this order must match the button order.
		fragmentsList.add(ShopInfo_item1.newInstance(id, type));
		fragmentsList.add(ShopInfo_item2.newInstance(id));
		fragmentsList.add(ShopInfo_item4.newInstance(id));
		fragmentsList.add(ShopInfo_item5.newInstance(id));
		mPager.removeAllViews();
		mPager.setAdapter(new MyPagerAdapter(getActivity()
				.getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// shop_button is indexed by page number, so it must hold at least four buttons;
				// only the selected one gets an opaque background.
				for (int i = 0; i < fragmentsList.size(); i++) {
					if (i == position) {
						shop_button[i].setTextColor(Color.WHITE);
						shop_button[i].setBackgroundColor(0xffff9501);
					} else {
						shop_button[i].setTextColor(0xff222222);
						shop_button[i].setBackgroundColor(0x00ff9501);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
	}

	/**
	 * "1" for followed, "0" for not; it stays "1" until the header reply sets it.
	 */
	private String hasmk = "1";

	@Override
	public void onClick(View v) {
		mark();
	}

	// 关注，取消关注
	private void mark() {
		// The flag flips before the request, so the dialog and toast texts refer to the new state.
		// A refused or failed request flips it back.
		if (hasmk.equals("1")) {
			hasmk = "0";
		} else {
			hasmk = "1";
		}
		// Sends the new value, e.g. "1" when following a shop that was not followed, with 添加关注
		// shown meanwhile.
		new DataUtil().HasMark(id, hasmk, new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "",
						hasmk.equals("1") ? "添加关注" : "取消关注");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				// A reply that comes after the screen was left finds no activity and is dropped.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(resp);
					int statuCode = object.getInt("result");
					if (statuCode == 0) {
						Toast.makeText(getActivity(),
								hasmk.equals("1") ? "关注成功" : "取消成功",
										Toast.LENGTH_SHORT).show();
						initMark();
					} else {
						// Refused: the flag goes back to its earlier value and the server's "data"
						// text is shown; the icon was not changed and stays as it is.
						hasmk = hasmk.equals("1") ? "0" : "1";
						Toast.makeText(getActivity(),
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
				dialog.dismiss();
				// Undoes the flip from mark, leaving the icon as it was.
				hasmk = hasmk.equals("1") ? "0" : "1";
			}
		}, getActivity());
	}

	private void initMark() {
		// Looked up on each call; the click listener is attached only here, after the header reply
		// or a successful toggle.
		shop_coll = (TextView) rootView.findViewById(R.id.shop_coll);
		shop_coll_img = (ImageView) rootView.findViewById(R.id.shop_coll_img);
		if (hasmk.equals("1")) {
			shop_coll_img.setBackgroundResource(R.drawable.lit_icon5h);
		} else {
			shop_coll_img.setBackgroundResource(R.drawable.lit_icon5);
		}
		shop_coll.setOnClickListener(this);
	}
}
