package com.seldarel.dish;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seldarel.dish";
  public static final String BUILD_TYPE = "release";
  public static final String API_VERSION = "1.0.0";
  public static final String BASE_URL = "http://api.posvendor.example/";
  public static final String BASE_DEBUG_JXIT_URL = "http://dev.api.posvendor.example/";
  public static final String BASE_RELEASE_JXIT_URL = "http://api.posvendor.example/";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public static final String DEBUG_JXIT_DATA_WEB_URL = "http://web.posvendor.example/";
  public static final String RELEASE_JXIT_DATA_WEB_URL = "http://web.posvendor.example/";
  public static final String DEBUG_JXIT_DATA_BASE_DATA_URL = "http://dev.data.posvendor.example/data/";
  public static final String RELEASE_JXIT_DATA_BASE_DATA_URL = "http://data.posvendor.example/data/";
  public static final String DEBUG_JXIT_DATA_MP_URL = "http://data.posvendor.example/mp/";
  public static final String RELEASE_JXIT_DATA_MP_URL = "http://data.posvendor.example/mp/";
  public static final String DEBUG_JXIT_DATA_PAY_URL = "http://data.posvendor.example/pay/";
  public static final String RELEASE_JXIT_DATA_PAY_URL = "http://data.posvendor.example/pay/";
  public static final String RELEASE_JXIT_DATA_RESERVE_URL = "https://data.posvendor.example/yuding/";
  public static final String DEBUG_JXIT_DATA_CRM_URL = "http://crm.posvendor.example/mp/";
  public static final String RELEASE_JXIT_DATA_CRM_URL = "http://crm.posvendor.example/mp/";
  public static final String RELEASE_JXIT_DATA_BASE_DATA_KINGCLOUD_URL = "http://data.posvendor.example/data/kingcloud/";
  public static final String TEST_ONLINE_URL = "http://erp.posvendor.example:81/mobserver/";
  public static final String TEST_LAN_URL = "http://192.168.0.18:8000/";
  public static final String RELEASE_JXIT_DATA_DISH_URL = "http://data.posvendor.example/dishes/";
  public static final String RELEASE_JXIT_DATA_DISH_CLOUD_URL = "http://data.posvendor.example/dishes/cloud/";
  public static final String RELEASE_CLOUD = "0";
  public static final int VERSION_CODE = 101292;
  public static final String VERSION_NAME = "1.2.9.2";
  public static final int SQLITE_CODE = 13;
  public static final String SQLITE_NAME = "SMIdish.db";
  public static final String POS_INDUSTRY_ID = "YOUR_POS_INDUSTRY_ID";
  public static final String POS_PRODUCT_ID = "YOUR_POS_PRODUCT_ID";
}
