package module.platform.signage;

import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/** Sets up the host's device policy state for the tests. */
final class TestHost {

    private TestHost() {
    }

    /**
     * The module's admin component, named the way the device policy calls name it.
     */
    static ComponentName admin() {
        return new ComponentName(RuntimeEnvironment.getApplication(), AdminReceiver.class);
    }

    static DevicePolicyManager devicePolicy() {
        return (DevicePolicyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /** Makes the module device owner, as provisioning does. */
    static void becomeDeviceOwner() {
        // Sets only the host's recorded owner. No provisioning flow runs.
        shadowOf(devicePolicy()).setDeviceOwner(admin());
    }
}
