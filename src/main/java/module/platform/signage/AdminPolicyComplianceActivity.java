/*
 * Answers the launching caller at once with RESULT_OK and an empty result intent, then closes
 * without any user interaction.
 */
package module.platform.signage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AdminPolicyComplianceActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
