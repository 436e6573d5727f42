package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Test
    public void listsTheLogcatOutput() throws Exception {
        // The logcat query returns this file's contents as its stdout.
        File buffer = new File(System.getenv("LOGCAT_BUFFER"));
        Files.write(buffer.toPath(), "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));

        // Rows are a "stdout:" header, one row per line, a 30-dash separator, then "stderr:".
        // Nothing follows it when stderr is empty.
        assertEquals(Arrays.asList("stdout:", "first line", "second line",
                        "------------------------------", "stderr:"),
                ApplicationStartTest.rows(Uri.parse("content://signage.platform.module/logcat")));
    }

    @Test
    public void opensTheFileGivenByPath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "spm.txt");
        Files.write(file.toPath(), "contents".getBytes(StandardCharsets.UTF_8));

        // The file is named by an absolute path in the "path" query parameter, inside getFilesDir.
        Uri uri = Uri.parse("content://signage.platform.module/file?path=" + file.getAbsolutePath());
        try (ParcelFileDescriptor descriptor = RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(uri, "r");
             FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
            assertEquals("contents", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * A missing file raises FileNotFoundException instead of returning null.
     */
    @Test(expected = FileNotFoundException.class)
    public void missingFileIsNotFound() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "no-such-file");
        RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(
                Uri.parse("content://signage.platform.module/file?path=" + missing.getAbsolutePath()), "r");
    }

    @Test
    public void filesOutsideTheFilesFolderAndNoPathAreNotFound() throws Exception {
        File outside = File.createTempFile("spm", ".txt");
        for (String uri : new String[]{"content://signage.platform.module/file?path=" + outside.getAbsolutePath(),
                "content://signage.platform.module/file"}) {
            try {
                RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
                fail(uri);
            } catch (FileNotFoundException expected) {
            }
        }
    }
}
