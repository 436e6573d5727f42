package module.platform.signage.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static final String REMOTE = "com.example.remote";

    /** Keeps what a logger emits. */
    private static class Recorder extends BaseLogging {
        final List<String> lines = new ArrayList<>();

        Recorder() {
            super(BridgeTest.class);
        }

        @Override
        protected String doLog(int logLevel, Object... objectsToLog) {
            String message = super.doLog(logLevel, objectsToLog);
            lines.add(message);
            return message;
        }
    }

    /** A remote service connection, as its callers write one. */
    private static class Remote extends RemoteServiceConnection<IBinder> {
        Remote(Context context) {
            // The bind intent is pinned to REMOTE, and connect() runs at construction.
            super(new Intent("com.example.remote.BIND").setPackage(REMOTE), context);
            connect();
        }
    }

    private static String lastLog() {
        // BaseLogging writes under the "Common" tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Common");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void baseLoggingJoinsAndCutsTheMessage() {
        BaseLogging logging = new BaseLogging(BridgeTest.class);

        // Arguments are joined by single spaces, null prints as "null", and the simple class name
        // comes first in brackets.
        logging.info("a", "b", null);
        assertEquals("[BridgeTest] a b null", lastLog());

        char[] longText = new char[3000];
        Arrays.fill(longText, 'x');
        // The message is cut at 2048 characters, so the second argument falls past the cut and is
        // lost.
        logging.info(new String(longText), "dropped");
        assertEquals("[BridgeTest] " + new String(longText, 0, 2048), lastLog());
    }

    @Test
    public void logThrottleOnceLetsOnlyTheFirstThrough() {
        Recorder recorder = new Recorder();
        // Once means only the first message ever passes, even an hour later.
        LogThrottle throttle = LogThrottle.once(recorder);

        throttle.info("one");
        throttle.info("two");
        shadowMainLooper().idleFor(Duration.ofHours(1));
        throttle.info("three");

        assertEquals(Arrays.asList("[BridgeTest] one"), recorder.lines);
    }

    @Test
    public void logThrottleEveryIntervalCountsTheSuppressed() {
        Recorder recorder = new Recorder();
        LogThrottle throttle = LogThrottle.every(recorder, 1000);

        // With a 1000 ms interval, the first call passes and calls 2 and 3 are suppressed. After
        // 1000 ms, call 4 passes and reports "+2 suppressed".
        throttle.warning("tick", 1);
        throttle.warning("tick", 2);
        throttle.warning("tick", 3);
        shadowMainLooper().idleFor(Duration.ofMillis(1000));
        throttle.warning("tick", 4);

        assertEquals(Arrays.asList("[BridgeTest] tick 1", "[BridgeTest] (+2 suppressed) tick 4"),
                recorder.lines);
    }

    @Test
    public void logThrottleCountLetsOneInN() {
        Recorder recorder = new Recorder();
        // Interval 0 with a count of 3 lets calls 1, 4 and 7 through, and each passed call after
        // the first reports the 2 it skipped.
        LogThrottle throttle = new LogThrottle(recorder, 0, 3);

        for (int i = 1; i <= 7; i++) {
            throttle.error("message", i);
        }

        assertEquals(Arrays.asList("[BridgeTest] message 1", "[BridgeTest] (+2 suppressed) message 4",
                "[BridgeTest] (+2 suppressed) message 7"), recorder.lines);
    }

    @Test
    public void remoteServiceConnectionBindsTheInstalledPackage() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo remote = new PackageInfo();
        remote.packageName = REMOTE;
        shadowOf(app.getPackageManager()).installPackage(remote);

        Remote connection = new Remote(app);

        // When the package is already installed, binding happens during construction.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));
    }

    @Test
    public void remoteServiceConnectionConnectsWhenItsPackageIsAdded() {
        Application app = RuntimeEnvironment.getApplication();
        Remote connection = new Remote(app);
        // No binding happens while the package is missing.
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(connection));

        PackageInfo remote = new PackageInfo();
        remote.packageName = REMOTE;
        shadowOf(app.getPackageManager()).installPackage(remote);
        // The PACKAGE_ADDED broadcast for REMOTE makes the connection bind. The main looper must
        // be idled for it to be delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + REMOTE)));
        shadowMainLooper().idle();

        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));
    }
}
