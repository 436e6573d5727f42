package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrightnessManagerTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void scalesToTheAndroidRangeWithAutoModeOff() throws Exception {
        // Starting in automatic mode lets the test see the switch to manual.
        Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        assertTrue(new BrightnessManager().setBrightness(50));
        // 50 percent of 255 is 127.5, which gives 128.
        assertEquals(128, Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

        // Values above 100 percent are clamped to the top of the range, 255.
        assertTrue(new BrightnessManager().setBrightness(150));
        assertEquals(255, Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void goesThroughTheDevicePolicyAsOwner() {
        TestHost.becomeDeviceOwner();

        // As owner the write goes through the device policy, so the Settings value stays unset
        // (-1).
        assertTrue(new BrightnessManager().setBrightness(50));
        // the host does not apply DevicePolicyManager.setSystemSetting: no Settings write happened
        assertEquals(-1, Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
