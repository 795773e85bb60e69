package com.synelia.dda;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.synelia.dda.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivodda";
  public static final int VERSION_CODE = 5700;
  public static final String VERSION_NAME = "5.7.0";
}
