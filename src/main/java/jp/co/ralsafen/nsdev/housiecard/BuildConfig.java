package jp.co.ralsafen.nsdev.housiecard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.ralsafen.nsdev.housiecard";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.3.1";
  // Fields from build type: release
  public static final boolean bDEBUG = false;
  public static final int iVideoRerwardTimerMillisec = 1000;
}
