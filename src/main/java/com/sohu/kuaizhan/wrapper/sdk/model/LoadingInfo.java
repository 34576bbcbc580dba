package com.sohu.kuaizhan.wrapper.sdk.model;

/**
 * loading 页设置: type 0 默认, 1 gif(pic), 2 不展示
 */
public class LoadingInfo {
    public int type;
    public String pic;
}
