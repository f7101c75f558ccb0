package com.seldarel.dish.takeout;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
  public static final String BASE_URL = "http://data.takeout-vendor.example/dishes/";
  public static final String BASE_CLOUD_URL = "http://data.takeout-vendor.example/dishes/cloud/";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.seldarel.dish.takeout";
  public static final String BASE_RELEASE_JXIT_URL = "http://api.takeout-vendor.example/";
  public static final String BASE_DEBUG_JXIT_URL = "http://dev.api.takeout-vendor.example/";
  public static final String RELEASE_JXIT_DATA_DISH_URL = "http://data.takeout-vendor.example/dishes/";
  public static final String RELEASE_JXIT_DATA_DISH_CLOUD_URL = "http://data.takeout-vendor.example/dishes/cloud/";
  public static final String TEST_LAN_URL = "http://192.168.0.18:8000/";
  public static final int VERSION_CODE = 101292;
  public static final String VERSION_NAME = "1.2.9.2";
}
