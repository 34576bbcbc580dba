/*
 * Filled from the share config request and passed to each platform's register call.
 */
package com.sohu.kuaizhan.share;

/**
 * 站点的分享设置: 各平台的应用 id
 */
public class ShareConfig {
    public String qqId;
    public String wxId;
    public String weiboKey;
}
