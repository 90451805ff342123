/*
 * Gives fragments the banner setup: initTopView turns each ad's URL into a ScrollImage, sizes the
 * banner from the screen width and starts the flow turning. setHeight applies that height to both
 * the container and the flow.
 */
package com.quariren.business.shop;

import android.view.View;
import android.view.ViewGroup;

import com.quariren.business.NormalFragment;
import com.quariren.business.config.Configuration;
import com.quariren.business.control.viewflow.CircleFlowIndicator;
import com.quariren.business.control.viewflow.ScrollImage;
import com.quariren.business.control.viewflow.ScrollImageAdapter;
import com.quariren.business.control.viewflow.ViewFlow;
import com.quariren.business.entity.JsonEntity;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.List;

/** A shop page with the ad banner at its top. */
public class ShopInfo_item_top extends NormalFragment {

	/**
	 * Shows the ads' images in root's R.id.viewflow (with R.id.viewflowindic), turning by
	 * themselves; hides R.id.viewflow_lay when there are no ads.
	 */
	public void initTopView(View root, List<JsonEntity> ads) {
		View lay = root.findViewById(R.id.viewflow_lay);
		if (ads == null || ads.size() == 0) {
			lay.setVisibility(View.GONE);
			return;
		}
		// Set visible again, since an earlier call with no ads may have hidden it.
		lay.setVisibility(View.VISIBLE);
		List<ScrollImage> images = new ArrayList<ScrollImage>();
		for (JsonEntity ad : ads) {
			images.add(new ScrollImage(ad.getUrl()));
		}
		ViewFlow viewFlow = (ViewFlow) root.findViewById(R.id.viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) root.findViewById(R.id.viewflowindic);
		// The banner is 2.5 times as wide as it is tall.
		int height = (int) (Configuration.SCWIDTH / 2.5);
		setHeight(lay, height);
		setHeight(viewFlow, height);

		viewFlow.setAdapter(new ScrollImageAdapter(root.getContext(), images));
		viewFlow.setmSideBuffer(images.size());
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(4500);
		// Far into the adapter's endless range, on the first image, so it can be swiped both ways.
		viewFlow.setSelection(images.size() * 1000);
		viewFlow.startAutoFlowTimer();
	}

	/**
	 * The view must already have layout params from its layout; otherwise params is null and this
	 * throws.
	 */
	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
