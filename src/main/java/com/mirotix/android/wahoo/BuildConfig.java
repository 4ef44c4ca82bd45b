package com.mirotix.android.wahoo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirotix.android.wahoo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chat9527";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.0.81";
  public static final boolean EnableSSL = true;
  public static final int DBVersion = 8;
}
