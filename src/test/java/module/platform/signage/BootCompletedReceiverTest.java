package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsThePlayer() {
        // Broadcasts are delivered on the main looper, so it must be idled before the started
        // activity is read.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowMainLooper().idle();

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("signage://start", started.getDataString());
        // The flags are compared exactly, so any added flag fails this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }

    @Test
    public void otherActionsStartNothing() {
        // The receiver is called directly with a different boot action, which must start nothing.
        new BootCompletedReceiver().onReceive(mApp, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));

        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
