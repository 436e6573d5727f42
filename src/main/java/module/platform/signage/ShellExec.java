package module.platform.signage;

import android.os.Build;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Runs a command to completion against a fixed 5 s deadline. On every path out, including a
 * timeout, the child process is destroyed.
 */
final class ShellExec {

    private static final long TIMEOUT_MS = 5000;
    private static final Logging sLogging = new Logging(ShellExec.class);

    private ShellExec() {
    }

    /**
     * Version of Runtime.exec that (within reason) will only return once the process has finished
     * running
     *
     * @param cmdStrings The array of strings to pass to exec
     * @return the exit code of the process, or null if it could not be obtained
     */
    static Integer execAndWait(String[] cmdStrings) {
        Process process = null;
        Integer exitValue = null;

        try {
            process = new ProcessBuilder(cmdStrings)
                    .redirectErrorStream(true) // Redirect STDERR to same stream as STDOUT
                    .start();

            // The deadline uses elapsedRealtime, so changes to the wall clock during the wait
            // neither shorten nor extend it.
            final long maxTime = SystemClock.elapsedRealtime() + TIMEOUT_MS;

            InputStream stdout = process.getInputStream();
            byte[] bytes = new byte[1024];

            // Output must be drained here, because a child that fills the pipe buffer blocks on
            // write and never exits.
            while (true) {
                // Drain stdout while output is available, or until the timeout is reached
                if (stdout.available() > 0 && SystemClock.elapsedRealtime() < maxTime) {
                    //noinspection ResultOfMethodCallIgnored - just drain the stream
                    stdout.read(bytes);
                    continue;
                }

                // Check process exit value, may throw IllegalThreadStateException if not finished
                try {
                    exitValue = process.exitValue();
                    break;
                } catch (IllegalThreadStateException e) {
                    // The exit check repeats every 50 ms until the deadline, so the worst case is
                    // about 5 s plus one sleep.
                    if (SystemClock.elapsedRealtime() >= maxTime) {
                        sLogging.error("Timed out after", TIMEOUT_MS, "ms:", Arrays.toString(cmdStrings));
                        return null;
                    }
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it, and the method then
            // returns null.
            Thread.currentThread().interrupt();
            sLogging.error("Interrupted waiting for", Arrays.toString(cmdStrings));
        } catch (Exception e) {
            sLogging.error("Could not run", Arrays.toString(cmdStrings), e);
        } finally {
            if (process != null) {
                // destroyForcibly exists only from API 26. One of the two calls runs even after a
                // normal exit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    process.destroyForcibly();
                else
                    process.destroy();
            }
        }

        return exitValue;
    }
}
