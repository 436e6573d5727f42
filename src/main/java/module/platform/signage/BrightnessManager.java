package module.platform.signage;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Wrapper class for {@link android.provider.Settings.System}
 * and other brightness settings
 */
public class BrightnessManager implements IBrightnessManager
{
    private final static Logging sLogging = new Logging(BrightnessManager.class);

    /**
     * The maximum brightness setting in Android (0 - 255)
     */
    private final static int MAX_BRIGHTNESS = 255;


    /**
     * Set the brightness of the screen
     *
     * @param brightness Brightness of the screen (0 - 100)
     * @return True if the operation succeeded
     */
    @Override
    public boolean setBrightness(int brightness)
    {
        // The DPC backend goes first; if it is not capable or returns false, Settings.System is
        // written directly.
        if (DpcBrightnessController.isCapable() && DpcBrightnessController.setBrightness(brightness))
        {
            return true;
        }

        // Clamps to 0-100, then scales: 50 becomes round(127.5) = 128, and 100 becomes 255.
        int androidSetting = Math.round(
                Math.max(0, Math.min(100, brightness)) * // ensure valid range
                        MAX_BRIGHTNESS / 100.f); // scale to the Android range

        sLogging.info("setBrightness", brightness, "->", androidSetting);

        ContentResolver resolver = SPMApplication.getContext().getContentResolver();
        // Manual mode is set first, or auto-brightness would override the level written next.
        try
        {
            // Disable auto-brightness mode
            Settings.System.putInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            // Update brightness level in preferences
            return Settings.System.putInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS, androidSetting);
        }
        catch (Exception e)
        {
            // Any failure here, such as a SecurityException from putInt, ends in false.
            sLogging.error("Error writing brightness settings", e);
        }
        return false;
    }

    @Override
    public boolean isSetBrightnessCapable()
    {
        // Always true, because the Settings.System path is available as a fallback.
        return true;
    }
}
