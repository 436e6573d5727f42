package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessExecutorTest {

    private final ProcessExecutor mExecutor = new ProcessExecutor();

    /**
     * Waits for exit for up to 100 × 50 ms = 5 s, then joins each "exec-" pump thread for up to 5
     * s.
     */
    private static void awaitEnd(IRemoteProcess process) throws Exception {
        for (int i = 0; i < 100 && process.isAlive(); i++) {
            Thread.sleep(50);
        }
        // Robolectric's pipes are temp files, so a read does not wait for the pump threads: let them finish first
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("exec-")) thread.join(5000);
        }
    }

    /**
     * The auto-close stream closes the pipe descriptor once it has been read.
     */
    private static String read(ParcelFileDescriptor pipe) throws Exception {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pipe)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void runsACommandWithItsPipesAndExitValue() throws Exception {
        // Exit value 3 differs from 0, so the real exit value is what gets checked. Stdout and
        // stderr must arrive separately.
        IRemoteProcess process = mExecutor.exec(new String[]{"sh", "-c", "echo out; echo err >&2; exit 3"});
        awaitEnd(process);

        assertFalse(process.isAlive());
        assertEquals(3, process.exitValue());
        assertEquals("out\n", read(process.getStdout()));
        assertEquals("err\n", read(process.getStderr()));
    }

    @Test
    public void clearEndsRunningProcesses() throws Exception {
        IRemoteProcess process = mExecutor.exec(new String[]{"sleep", "30"});
        assertTrue(process.isAlive());

        // Without clear, "sleep 30" would outlive the 5 s wait and still be alive.
        mExecutor.clear();
        awaitEnd(process);
        assertFalse(process.isAlive());
    }

    @Test
    public void missingProgramGivesNull() {
        // A program that cannot be started gives null rather than a process.
        assertNull(mExecutor.exec(new String[]{"/no/such/program"}));
    }
}
