package module.platform.signage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Provides the package name of the installed signage application
 */
public class SignagePackage {
    private static final Logging sLogging = new Logging(SignagePackage.class);

    public static String get () {
        Intent signageIntent = new Intent (Intent.ACTION_VIEW);
        signageIntent.setData(Uri.parse("signage://start"));
        signageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        signageIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        PackageManager packageManager = SPMApplication.getContext().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(signageIntent, 0);

        // Only the first resolved activity is considered, so with several handlers the package
        // manager's ordering decides the result.
        if (!activities.isEmpty()) {
            ResolveInfo resolveInfo = activities.get(0);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName != null) {
                    sLogging.info ("Found signage app package: " + packageName);
                    return packageName;
                }
            }
        }
        sLogging.error("No app found handling signage://start intent, using fallback");
        return "tv.onsign";
    }
}
