/*
 * Site details; the test expects privateSiteUrl to become the home page.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class SiteInfo {
    public String siteName;
    public String siteUrl;
    public String privateSiteUrl;
    public String logo;
}
