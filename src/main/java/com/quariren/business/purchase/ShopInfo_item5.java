/*
 * Shows a web page whose address the server returns for a shop. On the first onCreateView the view
 * is inflated, the id is taken from the arguments set by newInstance, and a JavaScript-enabled
 * WebView is prepared. loadData then asks GetStoryUrl for the address, and the reply's data.url is
 * loaded into that same WebView.
 */
package com.quariren.business.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quariren.business.NormalFragment;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The brand shop's story: the page named by Purchase/GetStoryUrl, shown in a web view.
 */
public class ShopInfo_item5 extends NormalFragment {

	private View rootView;
	/**
	 * Read once from the arguments when the view is first built; loadData depends on it being set
	 * first.
	 */
	String id;
	WebView webview;

	public static ShopInfo_item5 newInstance(String id) {
		ShopInfo_item5 f = new ShopInfo_item5();
		Bundle b = new Bundle();
		b.putString("id", id);
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the page loaded once, then reused on later calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.purchase_shopinfo_item5, null);
			id = getArguments().getString("id");
			webview = (WebView) rootView.findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			// Links open inside this view instead of a browser.
			webview.setWebViewClient(new WebViewClient());
			// Called only inside the first-build branch, so returning to the fragment reuses the
			// loaded page without a new request.
			loadData();
		}
		// The cached view may still be attached to its previous container and must be detached
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void loadData() {
		new DataUtil().GetStoryUrl(id, new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				try {
					JSONObject obj = JSonPrase.convert(resp, getActivity());
					if (obj != null) {
						if (obj.getInt("result") == 0) {
							// Only a zero result loads a page; any other result shows the server's
							// text from "data" and leaves the view blank.
							webview.loadUrl(obj.getJSONObject("data").getString("url"));
						} else {
							Toast.makeText(getActivity(), obj.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
			}
		}, getActivity());
	}

}
