package module.platform.signage;

import android.app.admin.DeviceAdminReceiver;

/**
 * The module's device admin, named by the device policy calls.
 */
public class AdminReceiver extends DeviceAdminReceiver
{
}
