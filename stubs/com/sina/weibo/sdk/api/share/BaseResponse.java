/* Stand-in for the Weibo SDK's share result (com.sina.weibo.sdk). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
}
