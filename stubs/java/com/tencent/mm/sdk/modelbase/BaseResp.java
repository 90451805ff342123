// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), not served to this build:
// WeChat's answer to a request; errCode 0 is success, -2 the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * The SDK also defines codes below -2, such as ERR_AUTH_DENIED.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
