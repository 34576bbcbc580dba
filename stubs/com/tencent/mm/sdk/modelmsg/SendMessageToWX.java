/* Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk): a web page for a chat or for moments. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String title;
        public String description;
        public String webpageUrl;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("wx_title", title);
            bundle.putString("wx_description", description);
            bundle.putString("wx_webpage_url", webpageUrl);
            bundle.putInt("wx_scene", scene);
        }
    }
}
