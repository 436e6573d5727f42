package module.platform.signage;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for {@link #getContext()} and fills the {@link ConfigBridge}.
 */
public class BaseApplication extends Application
{
    private static Context sContext;

    public static Context getContext()
    {
        return sContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        sContext = getApplicationContext();

        ConfigBridge.versionName = BuildConfig.VERSION_NAME;
        ConfigBridge.keyAlias = BuildConfig.KEY_ALIAS;
        ConfigBridge.signatureInfo = SignatureInfo.get().getSignatures(this, getPackageName());
        // this build has no Knox
        RolesTracker.init(DeviceOwnership::isOwner, DeviceOwnership::isAdmin, () -> false);
    }
}
