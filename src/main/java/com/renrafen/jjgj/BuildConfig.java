package com.renrafen.jjgj;

/**
 * 配置
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrafen.jjgj";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "0.1.29";

  public static final String API_HOST = "https://api.community-app.example";

  public static final String APP_WEB_HOST = "https://app-web.community-app.example/";

}
