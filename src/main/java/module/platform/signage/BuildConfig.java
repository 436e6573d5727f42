package module.platform.signage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "module.platform.signage";
    public static final String BUILD_TYPE = "rockchip";
    public static final int VERSION_CODE = 30800;
    public static final String VERSION_NAME = "3.8.0";
    public static final String GIT_COMMIT = "836a1c4";
    public static final String GIT_BRANCH = "develop";
    public static final String SENTRY_DSN = "https://PUBLIC_KEY@o0.ingest.us.sentry.io/PROJECT_ID";
    public static final String KEY_ALIAS = "";
}
