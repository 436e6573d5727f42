package module.platform.signage;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * A single remote shell process. Each stream is captured into its own
 * {@link android.os.ParcelFileDescriptor} and relayed asynchronously, so process output never blocks the binder call.
 */
class RemoteProcessImpl extends IRemoteProcess.Stub {

    static final int STILL_RUNNING = -1;
    private static final Logging sLogging = new Logging(RemoteProcessImpl.class);

    private final Process mProcess;
    private ParcelFileDescriptor mStdoutRead;
    private ParcelFileDescriptor mStderrRead;
    private Thread mStdoutThread;

    private Thread mStderrThread;

    /** Creates and starts a process from a prepared command. Returns null on failure. **/
    static RemoteProcessImpl create(String[] command) {
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            sLogging.error("exec failed", e.getMessage());
            return null;
        }
        try {
            return new RemoteProcessImpl(process);
        } catch (Exception e) {
            sLogging.error("exec setup failed", e.getMessage());
            destroyQuietly(process);
            return null;
        }
    }

    // constructor: setup streams and the two copy threads
    private RemoteProcessImpl(Process process) throws IOException {
        mProcess = process;
        try {
            // Closing stdin gives the command EOF at once, so a command that reads input does not
            // wait for it.
            mProcess.getOutputStream().close(); // stdin is not used
        } catch (IOException e) {
            sLogging.error("failed to close stdin", e.getMessage());
        }

        // If this throws, nothing else is open yet. The IOException reaches create(), which
        // destroys the process.
        ParcelFileDescriptor[] stdout = ParcelFileDescriptor.createPipe();
        mStdoutRead = stdout[0];
        ParcelFileDescriptor stdoutWrite = stdout[1];
        ParcelFileDescriptor stderrWrite = null;
        boolean started = false;
        try {
            ParcelFileDescriptor[] stderr = ParcelFileDescriptor.createPipe();
            mStderrRead = stderr[0];
            stderrWrite = stderr[1];

            // These are effectively final copies for the lambdas, because stdoutWrite itself is
            // reassigned below.
            final ParcelFileDescriptor stdoutPipe = stdoutWrite;
            final ParcelFileDescriptor stderrPipe = stderrWrite;
            mStdoutThread = new Thread(() -> {
                // try-with-resources closes the write end when the process output ends, which
                // gives the reader of getStdout() its EOF.
                try (BufferedInputStream is = new BufferedInputStream(mProcess.getInputStream());
                     ParcelFileDescriptor.AutoCloseOutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(stdoutPipe)) {
                    byte[] gulp = new byte[8192];
                    int size;
                    while ((size = is.read(gulp, 0, gulp.length)) != -1) {
                        os.write(gulp, 0, size);
                    }
                    os.flush();
                } catch (Exception e) {
                    sLogging.exception(e, "stdout pump error");
                }
            });
            mStderrThread = new Thread(() -> {
                try (BufferedInputStream is = new BufferedInputStream(mProcess.getErrorStream());
                     ParcelFileDescriptor.AutoCloseOutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(stderrPipe)) {
                    byte[] gulp = new byte[8192];
                    int size;
                    while ((size = is.read(gulp, 0, gulp.length)) != -1) {
                        os.write(gulp, 0, size);
                    }
                    os.flush();
                } catch (Exception e) {
                    sLogging.exception(e, "stderr pump error");
                }
            });
            mStdoutThread.setName("exec-stdout-pump");
            mStdoutThread.start();
            // The running thread now owns the write end. Nulling it keeps the finally block from
            // closing it under the thread.
            stdoutWrite = null;
            mStderrThread.setName("exec-stderr-pump");
            mStderrThread.start();
            started = true;
        } finally {
            // setup broke before both pump threads took ownership - tear down what exists
            if (!started) {
                // destroy() closes the read ends and interrupts any thread already started. The
                // write ends are closed separately here because destroy() never touches them.
                destroy();
                closeQuietly(mStdoutRead);
                closeQuietly(stdoutWrite);
                closeQuietly(mStderrRead);
                closeQuietly(stderrWrite);
            }
        }
    }

    @Override
    public boolean isAlive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mProcess.isAlive();
        }
        // API < 26: no Process.isAlive() - exitValue() throws while still running.
        try {
            mProcess.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    @Override
    public int exitValue() {
        try {
            return mProcess.exitValue();
        } catch (IllegalThreadStateException e) {
            return STILL_RUNNING;
        }
    }

    @Override
    public void destroy() {
        // The process is killed first. Closing the read ends below then makes pump writes fail,
        // which ends both copy loops.
        destroyQuietly(mProcess);
        // close the pipes so blocked pump threads wake up instead of hanging
        closeQuietly(mProcess.getInputStream());
        closeQuietly(mProcess.getErrorStream());
        closeQuietly(mStdoutRead);
        closeQuietly(mStderrRead);
        if (mStdoutThread != null) mStdoutThread.interrupt();
        if (mStderrThread != null) mStderrThread.interrupt();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {}
        }
    }

    /**
     * destroyForcibly exists only from API 26; below that, destroy() is the only option.
     */
    private static void destroyQuietly(Process process) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            process.destroyForcibly();
        } else {
            process.destroy();
        }
    }

    @Override
    public ParcelFileDescriptor getStderr() {
        // Every call returns the same descriptor, which destroy() closes.
        return mStderrRead;
    }

    @Override
    public ParcelFileDescriptor getStdout() {
        return mStdoutRead;
    }
}
