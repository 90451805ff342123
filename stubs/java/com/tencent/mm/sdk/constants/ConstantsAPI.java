// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), not served to this build:
// the command type of WeChat requests and answers.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
