package com.talvatia.showqueue;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvatia.showqueue";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "talvatia";
  public static final int VERSION_CODE = 202607070;
  public static final String VERSION_NAME = "1.2.6";
}
