package com.brilevex.play;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brilevex.play";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "necess";
  public static final int VERSION_CODE = 2021042617;
  public static final String VERSION_NAME = "v2.0.7";
}
