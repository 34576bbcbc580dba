/* Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk): a request writes itself into an intent's extras. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract void toBundle(Bundle bundle);
}
