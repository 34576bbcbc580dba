/* Stand-in for the WeChat SDK's response (com.tencent.mm.sdk), carried in an intent's extras. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public BaseResp() {
    }

    public BaseResp(Bundle bundle) {
        errCode = bundle.getInt("wx_err_code");
        errStr = bundle.getString("wx_err_str");
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_err_code", errCode);
        bundle.putString("wx_err_str", errStr);
    }
}
