package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    @Test
    public void answersTheFullyManagedMode() {
        // Both modes are offered, and the activity must answer with fully managed.
        Intent intent = new Intent(DevicePolicyManager.ACTION_GET_PROVISIONING_MODE)
                .putIntegerArrayListExtra(DevicePolicyManager.EXTRA_PROVISIONING_ALLOWED_PROVISIONING_MODES,
                        new ArrayList<>(Arrays.asList(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE,
                                DevicePolicyManager.PROVISIONING_MODE_MANAGED_PROFILE)));
        // setup() runs the activity through its start-up, so the result is already set when read.
        Activity activity = Robolectric.buildActivity(GetProvisioningModeActivity.class, intent).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE,
                shadowOf(activity).getResultIntent().getIntExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, -1));
    }

    @Test
    public void compliesWithTheAdminPolicy() {
        // The compliance activity answers RESULT_OK from the plain action alone.
        Activity activity = Robolectric.buildActivity(AdminPolicyComplianceActivity.class,
                new Intent(DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE)).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
