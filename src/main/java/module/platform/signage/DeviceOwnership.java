/*
 * Answers two yes/no questions about this app's device-policy standing, device owner and active
 * admin, by querying DevicePolicyManager. Both checks return false instead of throwing when the
 * API level is below 21 or the query fails. A false result therefore means the status could not be
 * confirmed, not only that it is absent.
 */
package module.platform.signage;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class DeviceOwnership
{
    private final static Logging sLogging = new Logging(DeviceOwnership.class);

    public static boolean isOwner()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            sLogging.warning("API level < 21, not checking device owner");
            return false;
        }

        Context context = SPMApplication.getContext();
        try
        {
            DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            // The check uses this app's own package name, so it reports only whether this package
            // is the device owner.
            return devicePolicy.isDeviceOwnerApp(context.getPackageName());
        } catch (Exception e)
        {
            sLogging.error("could not check device owner:", e);
        }
        return false;
    }


    public static boolean isAdmin()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            sLogging.warning("API level < 21, not checking device admin");
            return false;
        }

        Context context = SPMApplication.getContext();
        try
        {
            DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            // Only the AdminReceiver component in this app's package is checked, so admin status
            // held by any other component does not count.
            return devicePolicy.isAdminActive(
                    new ComponentName(context, AdminReceiver.class));
        } catch (Exception e)
        {
            sLogging.error("could not check device admin:", e);
        }
        return false;
    }
}
