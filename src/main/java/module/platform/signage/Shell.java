package module.platform.signage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class Shell {

    private static final Logging sLogging = new Logging(Shell.class);

    /**
     * Execute command (as root, if necessary)
     *
     * @param command Command.
     * @param expectedExitValue expected exit value.
     * @return the stdout of the command - if the exit value equals expectedExitValue; null otherwise
     */
    public static byte[] execute(String command, int expectedExitValue, boolean asRoot) {
        sLogging.info("execute", command);

        Process process = null;
        try {
            // The command is written to the shell's stdin instead of passed to exec. The shell
            // therefore parses it, including its quoting and pipes.
            process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");

            final DataOutputStream stdInput = new DataOutputStream(process.getOutputStream());
            stdInput.writeBytes("exec 2>/dev/null\n"); // nothing reads stderr: a full pipe would block the command
            stdInput.writeBytes(command);
            // The newline ends the command line, and exit makes the shell quit afterwards. That
            // closes stdout and lets the read loop finish.
            stdInput.writeBytes("\nexit\n");
            stdInput.flush();

            BufferedInputStream br = new BufferedInputStream(process.getInputStream());
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] data = new byte[4096];
            int count;
            // Output is read to EOF before waitFor. Waiting first could stall once the output
            // fills the pipe.
            while ((count = br.read(data, 0, data.length)) != -1) {
                output.write(data, 0, count);
            }

            br.close();

            output.flush();
            output.close();

            // stdout is returned only on the expected exit code. A mismatch or any exception gives
            // null, so an empty array means success with no output.
            if (process.waitFor() == expectedExitValue) {
                return output.toByteArray();
            }
        } catch (Exception e) {
            // nothing, just return null
        } finally {
            if (process != null) {
                // This runs on every path, including after a normal exit.
                process.destroy();
            }
        }

        return null;
    }

    public interface InputConsumer {
        void onStreamAvailable(BufferedInputStream bufferedInputStream);
    }

    /**
     * @param command Command.
     * @param expectedExitValue ignored.
     * @param asRoot true if we want a root shell
     */
    public static void execute(String command, int expectedExitValue, InputConsumer consumer, boolean asRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");

            final DataOutputStream stdInput = new DataOutputStream(process.getOutputStream());
            stdInput.writeBytes("exec 2>/dev/null\n"); // nothing reads stderr: a full pipe would block the command
            stdInput.writeBytes(command);
            stdInput.writeBytes("\nexit\n");
            stdInput.flush();

            BufferedInputStream br = new BufferedInputStream(process.getInputStream(), 4096);
            // The consumer must finish reading within this call, because the stream is closed as
            // soon as it returns.
            consumer.onStreamAvailable(br);

            br.close();

            process.waitFor();
        } catch (Exception e) {
            sLogging.exception(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
