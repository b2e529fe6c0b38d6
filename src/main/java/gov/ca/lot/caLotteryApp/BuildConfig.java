package gov.ca.lot.caLotteryApp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "gov.ca.lot.caLotteryApp";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 331;
    public static final String VERSION_NAME = "3.8.2";
}
