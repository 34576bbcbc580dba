package com.sohu.kuaizhan.wrapper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sohu.kuaizhan.z2707558330";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "z2707558330";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean API_TEST = false;
  public static final boolean hasGuide = false;
}
