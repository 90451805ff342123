/*
 * Builds and immediately shows a centered goods-detail dialog with an image carousel, name,
 * description, stock, price and a per-SKU quantity stepper. The constructor inflates and shows the
 * dialog, then SetViewFlowImage and SetGoodsInfo fill it; both depend on the view fields that
 * InitView looks up. When the goods has exactly one SKU, the plus and minus buttons change the
 * displayed count and send that new total to GoodsFuns.EditShopcart, which refreshes the cart
 * totals and the caller's list adapter.
 */
package com.quariren.business.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.control.viewflow.CircleFlowIndicator;
import com.quariren.business.control.viewflow.ScrollImage;
import com.quariren.business.control.viewflow.ScrollImageAdapter;
import com.quariren.business.control.viewflow.ViewFlow;
import com.quariren.business.goods.GoodsFuns;
import com.quariren.business.shopingcard.ShopcardAdapter;
import com.quariren.sckb.R;

import java.util.List;

public class CenterDetailDialog {
	/**
	 * The caller must be an Activity, because the constructor casts the Context and the dialog,
	 * adapter and cart calls all use it.
	 */
	Activity CallerActivity = null;
	
	RelativeLayout BGLayout = null;
	
	ViewFlow viewFlow = null;
	CircleFlowIndicator indic = null;
	ImageView ImgClose = null;
	TextView GoodsName = null;
	TextView GoodsDesc = null;
	TextView GoodsStock = null;
	TextView GoodsPrice = null;
	TextView add_card = null;
	LinearLayout calculat_count_lay = null;
	ImageButton pop_minus = null;
	ImageButton pop_add = null;			
	EditText text_count = null;
	
	/**
	 * The dialog this helper owns; dismiss closes it and nothing recreates it.
	 */
	AlertDialog ad = null;
	public CenterDetailDialog(Context callerContext) {
		CallerActivity = (Activity)callerContext;
		// Construction alone puts the dialog on screen, so callers fill it after creating it.
		InitView();
	}
	
	private void InitView() {
		View alertdialog = LayoutInflater.from(CallerActivity).inflate(R.layout.layout_control_centeralertdialog_circleimg, null); 
		ad = new AlertDialog.Builder(CallerActivity).create();
		ad.setView(alertdialog);
		ad.show();
		Window window = ad.getWindow();
		// Replaces the window content with the same layout, so every lookup below goes through
		// window and refers to that copy.
		window.setContentView(R.layout.layout_control_centeralertdialog_circleimg);
		
		BGLayout = (RelativeLayout)window.findViewById(R.id.BGLayout);
		viewFlow = (ViewFlow)window.findViewById(R.id.VFImage);
		indic = (CircleFlowIndicator)window.findViewById(R.id.VFIndicator);
		ImgClose = (ImageView)window.findViewById(R.id.ImgClose);
		// The close icon only dismisses; quantities already sent to the cart stay.
		ImgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		GoodsName = (TextView)window.findViewById(R.id.GoodsName);
		GoodsDesc = (TextView)window.findViewById(R.id.GoodsDesc);
		GoodsStock = (TextView)window.findViewById(R.id.GoodsStock);
		GoodsPrice = (TextView)window.findViewById(R.id.GoodsPrice);
		add_card = (TextView)window.findViewById(R.id.add_card);	
		calculat_count_lay = (LinearLayout)window.findViewById(R.id.calculat_count_lay);
		pop_minus = (ImageButton)window.findViewById(R.id.pop_minus);	
		pop_add = (ImageButton)window.findViewById(R.id.pop_add);
		text_count = (EditText)window.findViewById(R.id.text_count1);
	}
	
	/**
	 * Expects a non-null list; its size becomes the side buffer.
	 */
	public void SetViewFlowImage(List<ScrollImage> ImageItems) {
		// 设置滚动图片适配器
		viewFlow.setAdapter(new ScrollImageAdapter(CallerActivity, ImageItems));
		  viewFlow.setmSideBuffer(ImageItems.size());
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(5500);
			// The adapter reports Integer.MAX_VALUE rows, so starting at 3000 leaves room to swipe
			// backwards; with 3 images, 3000 % 3 = 0 shows the first one.
			viewFlow.setSelection(3*1000);
			viewFlow.startAutoFlowTimer();
	}
	
	public void SetGoodsInfo(final String merchantId, final String publishGoodsId,
			String goodsname, String goodsdesc,
			String stock, String PriceMnyStr,String unit,  String qu, List<ShopcardAdapter.typeEntity> typeList, final View parentLayout, MyBaseAdapter listviewAdapter) {
		GoodsName.setText(goodsname);
		GoodsDesc.setText(goodsdesc);
		GoodsStock.setText("库存量："+stock);
		GoodsPrice.setText("￥" + PriceMnyStr + "/"+unit);
		// The first SKU's id is the one the stepper edits.
		final String skuid ;
		final MyBaseAdapter parentListViewAdapter = listviewAdapter;
		if(typeList!=null && typeList.size()>0){
			skuid = typeList.get(0).id;
			// Several SKUs show only the add-to-cart label and attach no listeners here; a null or
			// empty list changes no visibility.
			if(typeList.size()>1){
				add_card.setVisibility(View.VISIBLE);
				calculat_count_lay.setVisibility(View.GONE);
			}else{
				add_card.setVisibility(View.GONE);
				calculat_count_lay.setVisibility(View.VISIBLE);
				// qu must be a numeric string, as parsed by Integer.parseInt; 0 shows the
				// collapsed stepper.
				ShowSkuCount(Integer.parseInt(qu));
				pop_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The count is read back from the text field rather than from
						// GoodsFuns.countMap, so each click builds on what is displayed.
						int tc = Integer.parseInt(text_count.getText().toString());
						tc = tc + 1;
						ShowSkuCount(tc);
						// Sends the new absolute total, not a delta; for example 2 becomes 3 and
						// "3" is sent.
						GoodsFuns.EditShopcart(false, "", merchantId, publishGoodsId, skuid, tc+"", CallerActivity, parentLayout, parentListViewAdapter);
					}
				});
				pop_minus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int tc = Integer.parseInt(text_count.getText().toString());
						tc = tc - 1;
						// Clamps at zero, so minus on 0 still sends "0".
						if (tc < 0) {
							tc = 0;
						}
						
						ShowSkuCount(tc);
						GoodsFuns.EditShopcart(false, "", merchantId, publishGoodsId, skuid, tc+"", CallerActivity, parentLayout, parentListViewAdapter);
					}
				});
			}
		}
	}

	/**
	 * Zero or below collapses the stepper to just the plus button; any positive count shows minus,
	 * the number and the background.
	 */
	private void ShowSkuCount(int sc) {
		if (sc <= 0) {
			pop_minus.setVisibility(View.INVISIBLE);
			text_count.setVisibility(View.INVISIBLE);
			// keep the hidden count in step so the next click starts from zero
			text_count.setText(String.valueOf(0));
			calculat_count_lay.setBackgroundColor(0xffffff);
		} else {
			pop_minus.setVisibility(View.VISIBLE);
			text_count.setVisibility(View.VISIBLE);
			text_count.setText(String.valueOf(sc));
			calculat_count_lay.setBackgroundResource(R.drawable.but_shop4);
		}
	}
	
	/**
	 * Also called from the close icon's listener.
	 */
	public void dismiss(){
		ad.dismiss();
	}	
}
