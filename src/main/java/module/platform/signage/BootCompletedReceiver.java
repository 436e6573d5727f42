package module.platform.signage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/*
 * BootCompletedReceiver will be invoked after the device booted to start the application's UI
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    private static final Logging sLogging = new Logging(BootCompletedReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        sLogging.info("Received BOOT_COMPLETED intent");

        // Any other action reaches this receiver without starting the UI; only the log line above
        // runs.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            sLogging.info("Starting application on boot");

            // Launch the activity through the start URI
            Intent startActivityIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when starting an activity from a receiver's context; SINGLE_TOP
            // avoids stacking a second copy.
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The target activity is matched by this URI, not by class name.
            startActivityIntent.setData(Uri.parse("signage://start"));
            context.startActivity(startActivityIntent);
        }
    }
}
