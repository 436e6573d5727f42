package module.platform.signage;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class PackageSuspender {
    
    private static final Logging sLogging = new Logging(PackageSuspender.class);

    /**
     * This is true only on API 24+ with DeviceOwnership.isOwner(). setSuspendPackage itself checks
     * only the API level.
     */
    public boolean isSetSuspendPackageCapable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DeviceOwnership.isOwner();
    }

    /**
     * Suspends or unsuspends a package through the DevicePolicyManager (Android 7.0+).
     *
     * NOTE: Requires the calling module be Device Owner in order for this to work.
     */
    public boolean setSuspendPackage(String packageName, boolean setSuspended) {
        sLogging.info("setSuspendPackage", packageName, setSuspended);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sLogging.warning("API level < 24, cannot suspend packages");
            return false;
        }
        try {
            Context ctx = SPMApplication.getContext();
            DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(ctx, AdminReceiver.class);
            String[] result = dpm.setPackagesSuspended(admin, new String[]{packageName}, setSuspended);
            // setPackagesSuspended returns the names it could not change, so an empty array means
            // this one package was updated.
            return result.length == 0;
        } catch (Exception e) {
            // Failures, such as a SecurityException when not the admin, are logged and reported as
            // false.
            sLogging.error("Error suspending package " + packageName, e);
        }
        return false;
    }
}
