/*
 * Builds the shop home screen and shows its header, an open/closed toggle, a share button and six
 * tabbed sub-pages. The view is inflated once and reused when the fragment's view is recreated.
 * After the activity exists, three network calls run. One fills the header and business state. One
 * loads the share content. One fills the shared corner-icon map if it is still empty. Tab buttons
 * from ShopButtons and the ViewPager drive each other. A button click sets the page, and the
 * page-change listener recolours the buttons.
 */
package com.quariren.business.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.quariren.business.App;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;
import com.zj.foot_city.view.WhiteStarBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends ShopButtons implements View.OnClickListener {
	private View rootView;
	private ImageView shop_logo;
	private TextView shop_title;
	WhiteStarBar room_ratingbar;
	/**
	 * Business state as sent by the server. "0" shows the button that requests UpdateBiz("1"), and
	 * any other value shows the one that requests UpdateBiz("0").
	 */
	private String isbiz = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout, the view lookups and the pager setup run only on the first call. Later calls
		// reuse the cached view, pager and child fragments.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shop, null);
            need_hide_lay = (LinearLayout) rootView.findViewById(R.id.need_hide_lay);
			shop_logo = (ImageView) rootView.findViewById(R.id.shop_logo);
			shop_title = (TextView) rootView.findViewById(R.id.shop_title);
			room_ratingbar = (WhiteStarBar) rootView
					.findViewById(R.id.room_ratingbar);
			initViewPager();
		}

		// A view can have only one parent, so the cached view is detached from its old container.
		// Otherwise the framework throws when it adds the view again.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {
			parent.removeView(rootView);
		}
		
		// ICONLIST is static and shared, so once any instance has filled it the icon list is not
		// requested again.
		if(Configuration.ICONLIST.size()==0){
			GetCornerImgList();			
		}
		
		return rootView;
	}

    /**
     * Assigned in onCreateView, so hideLay and showLay need the view to have been created first.
     */
    LinearLayout need_hide_lay;

    /**
     * Switches only between VISIBLE and GONE. A layout set to INVISIBLE is left unchanged by both
     * methods.
     */
    public void hideLay(){
        if(need_hide_lay.getVisibility()== View.VISIBLE){
            need_hide_lay.setVisibility(View.GONE);
        }
    }
    public void showLay(){
        if(need_hide_lay.getVisibility()== View.GONE){
            need_hide_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores each code/url pair from data._clst in the shared map. A non-zero result adds nothing.
     * A JSON error part-way through keeps the pairs already stored.
     */
    private void GetCornerImgList() {
        new DataUtil().GetCornerImgList(new TaskCallback() {
            @Override
            public void start() {

            }

            @Override
            public void processResp(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    if (object.getInt("result") == 0) {

                        JSONArray array = object
                                .getJSONObject("data")
                                .getJSONArray("_clst");
                        for (int i = 0; i < array.length(); i++) {
                            Configuration.ICONLIST.put(
                                    array.getJSONObject(i).getString(
                                            "code"
                                    ), array
                                            .getJSONObject(i).getString(
                                                    "url"));
                        }
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    return;
                }
            }

            @Override
            public void fail() {

            }
        },getActivity());

	}

	/**
	 * Fills the logo, background image, name and rating from the response, then stores isbiz and
	 * rebuilds the right button to match it.
	 */
	private void getHead() {
		new DataUtil().GetShopHead(Configuration.SPID,new TaskCallback() {

			@Override
			public void start() {

			}

			@Override
			public void processResp(String res) {
				try {
					JSONObject response = JSonPrase.convert(res, getActivity());
					if (response != null) {
						JSONObject data = response.getJSONObject("data");
						((App) getActivity().getApplication()).display(
								shop_logo, data.getString("lourl"));
						((App) getActivity().getApplication()).display(
								shop_top_img, data.getString("bgurl"));
						shop_title.setText(data.getString("spn"));
						// spcre is divided by 2 to fit the star bar, so "7" becomes 3.5 stars. A
						// non-numeric value leaves the rating unchanged.
						try {
							room_ratingbar
									.setRating((float) (Float
											.parseFloat(data
													.getString("spcre")) / 2));// 设置实际星级
						} catch (NumberFormatException e) {

						}
						isbiz = data.getString("isbiz");
						setRightButton();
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

	/**
	 * Picks the icon and the requested state from isbiz. Each success handler flips isbiz and
	 * calls this method again, so the button always offers the opposite of the state the server
	 * last accepted.
	 */
	private void setRightButton() {
		if (isbiz.equals("0")) {
			setRightButton(R.drawable.titlebar10, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.showDialogFromConfig(getActivity(), "提醒",
							"您确定将店铺进入营业状态？", "取消", "确定", new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									// A message with what 0 does nothing. Any other value sends
									// the state change to the server.
									if (msg.what == 0) {

									} else {
										new DataUtil().UpdateBiz("1",
												new TaskCallback() {

													@Override
													public void start() {

													}

													@Override
													public void processResp(
															String res) {
														// The local state flips and the button is rebuilt
														// only when the server accepts the update.
														JSONObject response = JSonPrase.convert(res, getActivity());
														if (response != null && response.optInt("result") == 0) {
															isbiz = "1";
															setRightButton();
														}
													}

													@Override
													public void fail() {

													}
												}, getActivity());
									}
								}
							});
				}
			});
		} else {
			setRightButton(R.drawable.titlebar9, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.showDialogFromConfig(getActivity(), "提醒",
							"您确定将店铺进入打烊状态？营业需要手动开启。", "取消", "确定", new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {

									} else {
										new DataUtil().UpdateBiz("0",
												new TaskCallback() {

													@Override
													public void start() {

													}

													@Override
													public void processResp(
															String res) {
														JSONObject response = JSonPrase.convert(res, getActivity());
														if (response != null && response.optInt("result") == 0) {
															isbiz = "0";
															setRightButton();
														}
													}

													@Override
													public void fail() {

													}
												}, getActivity());

									}
								}
							});
				}
			});
		}
	}

	/**
	 * The title bar and the tab buttons are set up before the requests start, because the getHead
	 * response later places the right button on that title bar.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTopText("达达店铺");
		initTop();
		setButtons();
		getHead();

		// The share fields fill in when this response arrives. A share tapped before then uses the
		// empty defaults.
		load();

		setLeftButton(R.drawable.fenxiang, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享
				boolean showContentEdit = true;
				OnekeyShare oks = new OnekeyShare();
				oks.setSilent(!showContentEdit);
				oks.setTheme(OnekeyShareTheme.CLASSIC);
				oks.setDialogMode();
				oks.disableSSOWhenAuthorize();
				oks.setTitle(title);
				oks.setTitleUrl(url); // 标题的超链接
				oks.setText(text);
				oks.setImageUrl(imageurl);
				oks.setUrl(url);
				oks.setComment("分享");
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(url);
				oks.setVenueName(getString(R.string.app_name));
				oks.setVenueDescription(text);
				Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				String label = getString(R.string.app_name);
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
					}
				};
				oks.setCustomerLogo(enableLogo, label, listener);
				oks.show(getActivity());
			}
		});
	}

	/**
	 * Share content filled by load() and read only when the share button is tapped.
	 */
	private String text = "", imageurl = "", title = "", url = "";

	private void load() {
		new DataUtil().ToShare("",new TaskCallback() {

			@Override
			public void start() {

			}

			@Override
			public void processResp(String res) {
				// Keys are read in order, so a missing key stops at that point and leaves the
				// later fields at their previous values.
				try {
					JSONObject object = new JSONObject(res);
					JSONObject data = object.getJSONObject("data");
					text = data.getString("desc");
					imageurl = data.getString("icon");
					title = data.getString("title");
					url = data.getString("link");
				} catch (JSONException e) {

				}
			}

			@Override
			public void fail() {

			}
		},getActivity() );
	}

	@Override
	protected void onButtonsCLick(int index) {
		super.onButtonsCLick(index);
		// Moving the pager fires onPageSelected, which recolours the tab buttons. The click
		// handler therefore does not need to do it.
		mPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {

	}

	ViewPager mPager;

	/**
	 * The position of each page in the list is the tab index used by onButtonsCLick and
	 * onPageSelected.
	 */
	private void initViewPager() {
		mPager = (ViewPager) rootView.findViewById(R.id.pager);

		fragmentsList = new ArrayList<Fragment>();

		fragmentsList.add(new ShopInfo_item1V2());
		fragmentsList.add(new ShopInfo_item2V2());
		fragmentsList.add(new ShopInfo_item3());
		fragmentsList.add(new ShopInfo_item4V2());
		fragmentsList.add(new ShopInfo_item5V2());
		fragmentsList.add(new ShopInfo_item6());

		mPager.removeAllViews();
		mPager.setAdapter(new MyPagerAdapter(getActivity()
				.getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The selected tab gets white text on an opaque background. The other tabs get
				// dark text, and their background uses the same RGB with alpha 0x00, which makes
				// it transparent.
				for (int i = 0; i < 6; i++) {
					if (i == index) {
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

	List<Fragment> fragmentsList;

	/**
	 * Serves the fragments built in initViewPager by position, and its page count is the size of
	 * that list.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

	}
}
