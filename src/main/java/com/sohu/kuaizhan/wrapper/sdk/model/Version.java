/*
 * Result of the version check, compared with the installed versionCode.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

/**
 * 最新版本与它的下载地址
 */
public class Version {
    public int versionCode;
    public String downloadUrl;
}
