/*
 * String keys for shared preferences and intent extras, plus ONE_DAY in milliseconds.
 */
package com.sohu.kuaizhan.wrapper;

public class Constants {

    //SharePreferencesUtil Keys
    public static final String KEY_PRE_VERSION = "pre_version";
    public static final String KEY_COOKIE_PV = "cookie_pv";
    public static final String KEY_FIRST_IN = "first_in";


    public static String SITE_ID = "site_id";

    public static String EXTRA_AD_URL = "extra_ad_url";

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000, which fits in int arithmetic before it is widened to long.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;

    public static final String KEY_LAST_TIME_STATISTICS = "last_time_statistics";
}
