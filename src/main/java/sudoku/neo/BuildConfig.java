package sudoku.neo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sudoku.neo25";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2402-9";
  public static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000001";
  public static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";
  public static final String AD_UNIT_ID_REWARD = "ca-app-pub-0000000000000000/0000000003";
}
