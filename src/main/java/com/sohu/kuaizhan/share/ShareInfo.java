/*
 * Fetched per site; its description and image fill the shared web-page content.
 */
package com.sohu.kuaizhan.share;

/**
 * 站点的分享信息: 描述与配图
 */
public class ShareInfo {
    public String description;
    public String image;
}
