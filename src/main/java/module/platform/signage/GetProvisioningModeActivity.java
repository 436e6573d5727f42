/*
 * Answers a provisioning-mode request by logging any modes offered in the incoming intent. It then
 * always replies RESULT_OK with fully managed device mode and closes.
 */
package module.platform.signage;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class GetProvisioningModeActivity extends Activity
{
    private final static Logging sLogging = new Logging(GetProvisioningModeActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<Integer> provisioningModes = intent.getIntegerArrayListExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_ALLOWED_PROVISIONING_MODES);
        // The allowed-modes extra may be absent. It is only logged and never affects the mode
        // returned below.
        if (provisioningModes != null)
        {
            sLogging.info("available provisioning modes:",
                    provisioningModes);
        }
        Intent result = new Intent();
        result.putExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_MODE,
                DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE);
        setResult(RESULT_OK, result);
        finish();
    }
}
