package com.sohu.kuaizhan.wrapper.sdk.model;

/**
 * 启动广告: 图片, 链接, 展示的起止时间(毫秒)
 */
public class Advertise {
    public String adUrl;
    public String adLink;
    public long startTime;
    public long endTime;
}
