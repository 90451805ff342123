/*
 * Edits a set of postage values held on the server. The first onCreateView inflates the form,
 * wires the save button and calls load, which fills the eight EditTexts from the reply's "data".
 * Pressing save sends the eight texts back through UpdateTemplate. Both requests show a progress
 * dialog in start and dismiss it in processResp or fail, so start must set each callback's dialog
 * field before either of those runs.
 */
package com.quariren.business.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quariren.business.NormalFragment;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The postage template (hosted by PostageActivity): loads Postage/GetTemplate into the fields and
 * saves the edited values with Postage/UpdateTemplate.
 */
public class ShopInfo_item4 extends NormalFragment {

	private View rootView;
	/**
	 * One field per template value; the same keys are read by load and sent by save, in the same
	 * order.
	 */
	EditText smny, fmny, fkm, lkm, lrate, mkm, mrate, charges;
	Button postage_save;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loaded once, then reused on later calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shop_shopinfo_item4, null);
			smny = (EditText) rootView.findViewById(R.id.smny);
			fmny = (EditText) rootView.findViewById(R.id.fmny);
			fkm = (EditText) rootView.findViewById(R.id.fkm);
			lkm = (EditText) rootView.findViewById(R.id.lkm);
			lrate = (EditText) rootView.findViewById(R.id.lrate);
			mkm = (EditText) rootView.findViewById(R.id.mkm);
			mrate = (EditText) rootView.findViewById(R.id.mrate);
			charges = (EditText) rootView.findViewById(R.id.charges);
			postage_save = (Button) rootView.findViewById(R.id.postage_save);
			postage_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					save();
				}
			});
			// Called only on first build, so coming back to the fragment keeps any unsaved edits
			// instead of reloading.
			load();
		}

		// The cached view may still be attached to its previous container and must be detached
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void load() {
		new DataUtil().GetTemplate(new TaskCallback() {

			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = JSonPrase.convert(resp, getActivity());
					if (obj != null) {
						if (obj.getInt("result") == 0) {
							JSONObject data = obj.getJSONObject("data");
							// Each key must be present: getString throws on a missing one, and the
							// fields after it stay unfilled.
							smny.setText(data.getString("smny"));
							fmny.setText(data.getString("fmny"));
							fkm.setText(data.getString("fkm"));
							lkm.setText(data.getString("lkm"));
							lrate.setText(data.getString("lrate"));
							mkm.setText(data.getString("mkm"));
							mrate.setText(data.getString("mrate"));
							charges.setText(data.getString("charges"));
						} else {
							// A non-zero result shows the server's message from "data" and leaves
							// the fields as they were.
							Toast.makeText(getActivity(), obj.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, getActivity());
	}

	private void save() {
		// Each text is sent exactly as typed; an empty field goes as an empty string.
		new DataUtil().UpdateTemplate(smny.getText().toString(),
				fmny.getText().toString(), fkm.getText().toString(),
				lkm.getText().toString(), lrate.getText().toString(),
				mkm.getText().toString(), mrate.getText().toString(),
				charges.getText().toString(), new TaskCallback() {

					Dialog dialog;

					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
					}

					@Override
					public void processResp(String resp) {
						dialog.dismiss();
						try {
							// The reply is parsed with new JSONObject directly, so text that is
							// not JSON ends in the empty catch with no message.
							JSONObject obj = new JSONObject(resp);
							if (obj.getInt("result") == 0) {
								// On success the fields keep what was typed; nothing is reloaded.
								Toast.makeText(getActivity(), "保存成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), obj.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void fail() {
						dialog.dismiss();
					}
				}, getActivity());
	}

}
