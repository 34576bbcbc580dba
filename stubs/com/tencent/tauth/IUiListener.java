/* Stand-in for the QQ SDK's result listener (com.tencent.tauth). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
