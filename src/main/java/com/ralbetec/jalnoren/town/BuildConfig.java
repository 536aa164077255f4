package com.ralbetec.jalnoren.town;

/** 自动生成的性质。不要修改！ */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbetec.jalnoren.town";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productA001";
  public static final int VERSION_CODE = 9230000;
  public static final String VERSION_NAME = "9.23.00.00";
}
