package com.iflytek.ahxf;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ERROR_LOG = false;
  public static final boolean CROSS_LOG = false;
  public static final boolean ERROR_OPEN = false;
  public static final boolean ROUTE_ENC = true;
  public static final int DEV_MODE = 0;
  public static final String ROOT_FILE = "iFlytek_AHXF";
  public static final int DATABASE_VERSION = 1;
  public static final boolean FLOWERCONTROLLER_ERROR = true;
  public static final int HTML_VERSION_DEL = 1;
  public static final String HTML_VERSION = "1001";
  public static final String SERVERURL = "http://app.example/portal-h5/index#";
  public static final String ROUTE_URL = "http://203.0.113.10:18080/mserver";
  public static final String APPLICATION_ID = "com.iflytek.ahxf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1006;
  public static final String VERSION_NAME = "1.0.6";
}
