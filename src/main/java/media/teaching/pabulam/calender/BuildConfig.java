package media.teaching.pabulam.calender;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "media.teaching.pabulam.calender";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TESTING";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.0.12";
}
