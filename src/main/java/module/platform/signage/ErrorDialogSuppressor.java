/*
 * Turns the DISALLOW_SYSTEM_ERROR_DIALOGS user restriction on or off through DevicePolicyManager,
 * acting as the AdminReceiver component. The setter checks only the API level. Any device-owner
 * requirement is left to the policy call, and a failure there is caught, logged and returned as
 * false.
 */
package module.platform.signage;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class ErrorDialogSuppressor
{
    private final static Logging sLogging = new Logging(ErrorDialogSuppressor.class);

    public boolean isSetSuppressErrorDialogCapable()
    {
        // Both device-owner status and API 28 or higher are required. If either is missing, the
        // result is false.
        return DeviceOwnership.isOwner() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public boolean setSuppressErrorDialog(boolean suppressErrorDialog)
    {
        sLogging.info("setSuppressErrorDialog", suppressErrorDialog);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            sLogging.warning("API level < 28, cannot suppress error dialogs");
            return false;
        }

        Context context = SPMApplication.getContext();
        DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        // A null policy service falls through to false without logging anything.
        if (devicePolicy != null)
        {
            try
            {
                ComponentName admin = new ComponentName(context,
                        AdminReceiver.class);

                if (suppressErrorDialog)
                {
                    devicePolicy.addUserRestriction(admin,
                            UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS);
                } else
                {
                    devicePolicy.clearUserRestriction(admin,
                            UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS);
                }
                // True only means that the add or clear call returned without an exception. The
                // restriction is not read back.
                return true;
            } catch (Exception e)
            {
                sLogging.error("Failed to set restriction:", e);
                return false;
            }
        }
        return false;
    }
}
