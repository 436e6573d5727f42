package module.platform.signage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void returnsStdoutWhenTheExitValueMatches() {
        // The second argument is the expected exit value. Any other exit gives null, even when
        // there is output.
        assertArrayEquals("hello\n".getBytes(StandardCharsets.UTF_8), Shell.execute("echo hello", 0, false));
        assertNull(Shell.execute("echo hello; exit 2", 0, false));
    }

    @Test
    public void handsTheOutputStreamToTheConsumer() {
        assertEquals("streamed\n", consumedOutput("echo streamed"));
    }

    @Test
    public void muchOnTheErrorStreamDoesNotBlockTheCommand() throws Exception {
        // 200000 bytes on stderr outgrow a pipe buffer, so the command blocks unless stderr is
        // drained. The 20 s timeout turns a hang into a failure.
        String command = "head -c 200000 /dev/zero >&2; echo done";
        assertArrayEquals("done\n".getBytes(StandardCharsets.UTF_8), CompletableFuture
                .supplyAsync(() -> Shell.execute(command, 0, false)).get(20, TimeUnit.SECONDS));

        assertEquals("done\n", CompletableFuture.supplyAsync(() -> consumedOutput(command)).get(20, TimeUnit.SECONDS));
    }

    /**
     * The consumer reads the whole stdout stream itself.
     */
    private static String consumedOutput(String command) {
        AtomicReference<String> output = new AtomicReference<>();
        Shell.execute(command, 0, stream -> {
            try {
                output.set(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, false);
        return output.get();
    }
}
