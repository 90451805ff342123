// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), not served to this build.
// There is no WeChat app here, so nothing is ever paid: sendReq(PayReq) keeps the request (a
// test reads it with getLastPayReq()) and answers at once as WeChat does when the user cancels,
// by starting com.zj.foot_city.wxapi.WXPayEntryActivity with the answer in the intent's extras
// (errCode -2). That activity's handleIntent(getIntent(), handler) turns them into a PayResp
// passed to handler.onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	static final String PAY_ENTRY_ACTIVITY = "com.zj.foot_city.wxapi.WXPayEntryActivity";
	static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

	private static volatile PayReq sLastPayReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context);
	}

	/** For tests: the last PayReq sent through any IWXAPI, null if none. */
	public static PayReq getLastPayReq() {
		return sLastPayReq;
	}

	private static class LocalWXAPI implements IWXAPI {

		private final Context mContext;

		LocalWXAPI(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// The SDK's sendReq also returns false when the request's checkArgs fails, e.g. an
			// empty prepayId or sign; no field is checked here.
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			sLastPayReq = payReq;
			Intent intent = new Intent();
			intent.setClassName(mContext, PAY_ENTRY_ACTIVITY);
			intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_ERR_STR, "");
			intent.putExtra(EXTRA_TRANSACTION, payReq.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, payReq.extData);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only pay answers are handled here; the SDK also dispatches other command types,
			// passing requests to onReq.
			if (intent == null
					|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
