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
public class WifiAdbManagerTest {

    /**
     * Shared by both tests, so the owner and non-owner paths must leave the same Settings.Global
     * values.
     */
    private void enablesThenDisables() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        WifiAdbManager manager = new WifiAdbManager();

        assertTrue(manager.enableWifiAdb());
        assertEquals(1, Settings.Global.getInt(resolver, "adb_wifi_enabled"));
        assertTrue(manager.disableWifiAdb());
        assertEquals(0, Settings.Global.getInt(resolver, "adb_wifi_enabled"));
    }

    @Test
    public void togglesAdbWifiEnabled() throws Exception {
        enablesThenDisables();
    }

    @Test
    public void fallsBackToTheSettingWhenTheDevicePolicyWriteDoesNotStick() throws Exception {
        // As owner, adb_wifi_enabled must still read 1 and then 0.
        TestHost.becomeDeviceOwner();
        enablesThenDisables();
    }
}
