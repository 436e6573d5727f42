package module.platform.signage;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * DPC WiFi-ADB backend. Toggles {@code adb_wifi_enabled} via
 * {@link DevicePolicyManager#setGlobalSetting(ComponentName, String, String)},
 * only available on Android 11+.
 * <p>
 * Mirrors {@link DpcBrightnessController} in shape and capability gating.
 */
final class DpcWifiAdbController
{
    /**
     * This global settings key is written as a raw string.
     */
    private static final String ADB_WIFI_ENABLED = "adb_wifi_enabled";
    private final static Logging sLogging = new Logging(DpcWifiAdbController.class);

    private DpcWifiAdbController()
    {
    }

    /**
     * @return true if this backend can plausibly toggle the WiFi-ADB setting
     * (requires device-owner status and Android 11+).
     */
    static boolean isCapable()
    {
        if (!DeviceOwnership.isOwner())
        {
            return false;
        }
        // setGlobalSetting accepts this key only from Android 11 (R).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Enable or disable {@code adb_wifi_enabled} via
     * {@link DevicePolicyManager#setGlobalSetting}. Verifies by reading back
     * {@code adb_wifi_enabled} from the global settings.
     *
     * @param enabled desired state of the setting
     * @return true if the setting reads back as expected after the call
     */
    static boolean setEnabled(boolean enabled)
    {
        // Checked again, so that direct callers below R get false instead of an exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            return false;
        }

        sLogging.info("setWifiAdb", enabled);

        Context context = SPMApplication.getContext();
        DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, AdminReceiver.class);
        try
        {
            // Global settings take string values; "1" enables and "0" disables.
            devicePolicy.setGlobalSetting(admin, ADB_WIFI_ENABLED,
                    enabled ? "1" : "0");
        }
        catch (Exception e)
        {
            sLogging.error("Error calling setGlobalSetting for", ADB_WIFI_ENABLED, e);
            return false;
        }

        // A refused write may not throw, so the value is read back. The default -1 marks a missing
        // key and never matches.
        int readBack = Settings.Global.getInt(context.getContentResolver(),
                ADB_WIFI_ENABLED, -1);
        if (readBack != (enabled ? 1 : 0))
        {
            sLogging.error("adb_wifi_enabled did not stick; is DISALLOW_DEBUGGING_FEATURES set?");
            return false;
        }
        return true;
    }
}
