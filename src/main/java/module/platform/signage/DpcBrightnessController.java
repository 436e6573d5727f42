package module.platform.signage;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device-Policy-Client brightness backend.
 * <p>
 * Uses
 * {@link DevicePolicyManager#setSystemSetting(ComponentName, String, String)} to
 * drive screen brightness.
 */
final class DpcBrightnessController
{
    /**
     * This is the top of the Android brightness range, the same as in BrightnessManager.
     */
    private static final int MAX_BRIGHTNESS = 255;
    private final static Logging sLogging = new Logging(DpcBrightnessController.class);

    private DpcBrightnessController()
    {
    }

    /**
     * @return true if this backend can plausibly drive brightness.
     */
    static boolean isCapable()
    {
        // setSystemSetting needs device-owner rights, so non-owners skip this backend.
        if (!DeviceOwnership.isOwner())
        {
            return false;
        }
        // setSystemSetting is available on API 28+.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Set the brightness of the screen.
     *
     * @param brightness Brightness of the screen (0 - 100)
     * @return True if the operation succeeded
     */
    static boolean setBrightness(int brightness)
    {
        // Checked again, so that direct callers below API 28 get false instead of an exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return false;
        }

        // Uses the same scaling as BrightnessManager: 40 becomes round(102.0) = 102.
        int androidSetting = Math.round(
                Math.max(0, Math.min(100, brightness)) * // ensure valid range
                        MAX_BRIGHTNESS / 100.f); // scale to the Android range

        sLogging.info("setBrightness", brightness, "->", androidSetting);

        Context context = SPMApplication.getContext();
        DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, AdminReceiver.class);
        // Mode is set before level. If the second call throws, the mode stays manual and the level
        // is unchanged.
        try
        {
            // Disable auto-brightness mode
            devicePolicy.setSystemSetting(
                    admin,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    String.valueOf(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL));

            // Update brightness level
            devicePolicy.setSystemSetting(
                    admin,
                    Settings.System.SCREEN_BRIGHTNESS,
                    String.valueOf(androidSetting));
            // There is no read-back, so success only means that neither call threw.
            return true;
        }
        catch (Exception e)
        {
            sLogging.error("Error calling setSystemSetting", e);
        }
        // A false result lets BrightnessManager fall back to writing Settings.System.
        return false;
    }
}
