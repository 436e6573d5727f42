package module.platform.signage;

import android.os.Build;

import io.sentry.android.core.SentryAndroid;

public class SPMApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Sentry starts only on API 21 and up. Below that, no events are reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initSentry();
        }

    }

    private void initSentry() {
        SentryAndroid.init(this, options -> {
            options.setDsn("https://YOUR_SENTRY_KEY@o0.ingest.us.sentry.io/0");
            options.setEnvironment("release");
            options.setRelease("spm@3.8.0");
            // dist carries the build's version code, so builds sharing one release string can
            // still be told apart.
            options.setDist(String.valueOf(BuildConfig.VERSION_CODE));
            // Disable automatic session tracking
            options.setEnableAutoSessionTracking(false);
            // No breadcrumbs for user interactions
            options.setEnableUserInteractionBreadcrumbs(false);
            // OS and device tags
            options.setTag("os.sdk", String.valueOf(Build.VERSION.SDK_INT));
            // String.valueOf turns a null field into the text "null", so the tag is always set.
            options.setTag("device.family", String.valueOf(Build.MODEL));
            options.setTag("device.device", String.valueOf(Build.DEVICE));
        });


    }
}
