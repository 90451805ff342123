/*
 * Shows a headquarters shop's page: a banner, a round logo, the name, a star rating, a follow
 * toggle and a four-page ViewPager of shop tabs driven by inherited tab buttons. onCreateView
 * inflates the view once and builds the pager from the "id" argument. onActivityCreated then sets
 * the title bar, sizes the banner, prepares the buttons and requests the shop header, whose reply
 * fills the views and the follow flag hasmk. Tapping the follow control flips hasmk and sends it
 * to the server, and the flag is restored if the request is refused or fails.
 */
package com.quariren.business.purchase;

import android.app.Dialog;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.quariren.business.App;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.view.WhiteStarBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总部的店铺
 */
public class FlagshipFragment extends ShopButtons implements View.OnClickListener {
	/**
	 * Inflated once and reused when the fragment's view is re-created, so the pager and its pages
	 * are built only once per fragment instance.
	 */
	private View rootView;
	ViewPager mPager;
	BootstrapCircleThumbnail thumbnailThree;
	private TextView shop_title;
	TextView shop_coll;
	ImageView shop_coll_img;
	WhiteStarBar room_ratingbar;
	List<Fragment> fragmentsList;
	String id;
	/**
	 * Shop kind handed to the first tab page; "2" matches the kind sent in the header request
	 * below.
	 */
	String type = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.flagshipshop, null);
			thumbnailThree = (BootstrapCircleThumbnail) rootView
					.findViewById(R.id.thumbnailThree);
			shop_title = (TextView) rootView.findViewById(R.id.shop_title);
			room_ratingbar = (WhiteStarBar) rootView
					.findViewById(R.id.room_ratingbar);
			// 上个页面传的店铺id
			id = getArguments().getString("id");
			initViewPager();
		}
		// A view can have only one parent, so the cached view must leave its old container before
		// the framework attaches it again; otherwise adding it throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化图片层高度，为屏幕宽度1/3
	 */
	@Override
	protected void initTop() {
		// getView() is non-null only after onCreateView has returned, so this must run from
		// onActivityCreated or later. Example: a screen width of 1080 gives a banner 1080 wide and
		// 360 high.
		shop_top_lay = (RelativeLayout) getView()
				.findViewById(R.id.shop_top_lay);
		shop_top_img = (ImageView) getView().findViewById(R.id.shop_top_img);
		shop_top_lay.setLayoutParams(new LinearLayout.LayoutParams(
				Configuration.SCWIDTH, Configuration.SCWIDTH / 3));
	}

	/**
	 * 获取banner和基本信息
	 */
	private void getHead() {
		// Request kind "2" marks a headquarters shop. The reply sets hasmk before initMark so the
		// follow icon matches the server, then loads the logo bitmap, the banner and the name.
		new DataUtil().GetShopHead(id, "2", new TaskCallback() {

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
						((App) getActivity().getApplication()).loadImage(
								object.getString("lourl"), new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										if(loadedImage!=null){
											// Only a decoded bitmap replaces the round thumbnail;
											// a null result leaves whatever it showed before.
											thumbnailThree.setImage(loadedImage);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
						((App) getActivity().getApplication()).display(
								shop_top_img, object.getString("bgurl"));
						shop_title.setText(object.getString("spn"));
						try{
							// spcre is halved for the star bar, e.g. "8" gives 4.0 stars; a
							// non-numeric value is ignored and the rating stays as it was.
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
		setTopText("旗舰店");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// initTop must come before getHead, because the header reply displays the banner into
		// shop_top_img, which initTop looks up; setButtons prepares the shop_button array that the
		// page listener recolours.
		initTop();
		setButtons();
		getHead();
	}

	@Override
	protected void onButtonsCLick(int index) {
		super.onButtonsCLick(index);
		// Keeps pager and buttons in step; when the page actually changes, the pager's
		// onPageSelected recolours the buttons.
		mPager.setCurrentItem(index);
	}

	private void initViewPager() {
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		fragmentsList = new ArrayList<Fragment>();
		// Page order is fixed: tab button i selects fragmentsList entry i. Only the first page
		// also receives the shop kind.
		fragmentsList.add(ShopInfo_item1.newInstance(id,type));
		fragmentsList.add(ShopInfo_item2.newInstance(id));
		fragmentsList.add(ShopInfo_item4.newInstance(id));
		fragmentsList.add(ShopInfo_item5.newInstance(id));
		mPager.removeAllViews();
		// The adapter uses the activity's fragment manager and reads fragmentsList directly, so
		// the list must be filled before setAdapter.
		mPager.setAdapter(new MyPagerAdapter(getActivity()
				.getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The loop runs over the page count, so shop_button needs at least four entries;
				// the selected tab gets white text on an opaque background, the others dark text
				// on a fully transparent one.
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
	 * "1" means the shop is followed and "0" that it is not; it holds "1" until the header reply
	 * overwrites it.
	 */
	private String hasmk = "1";

	@Override
	public void onClick(View v) {
		mark();
	}

	// 关注，取消关注
	private void mark() {
		// The flag is flipped before the request, so the progress text and the success toast
		// describe the new state. A refused or failed request flips it back.
		if (hasmk.equals("1")) {
			hasmk = "0";
		} else {
			hasmk = "1";
		}
		// The already flipped value is what gets sent, e.g. a followed shop ("1") sends "0" and
		// shows 取消关注 while waiting.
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
						// The server refused: the previous flag is restored and the server's
						// message from "data" is shown; the icon was never changed, so it is left
						// alone.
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
				// Restores the flag flipped in mark; as with a refusal, the icon still shows the
				// old state and needs no update.
				hasmk = hasmk.equals("1") ? "0" : "1";
			}
		}, getActivity());
	}

	private void initMark() {
		// Views are looked up on every call and the click listener is attached here, so before the
		// first header reply this code has set no listener on the follow control.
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
