package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * Returns the first column of every row in order, and is shared with ProviderTest. A null
     * cursor fails here with an exception rather than giving an empty list.
     */
    static List<String> rows(Uri uri) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void startsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPMApplication);
        assertNotNull(SPMApplication.getContext());
        assertTrue(Sentry.isEnabled());

        // The root URI gives one status line per row. Only the version line has a fixed place
        // (first), so the role lines are checked by presence.
        List<String> rows = rows(Uri.parse("content://signage.platform.module/"));
        assertEquals("SPM version: 3.8.0", rows.get(0));
        assertTrue(rows.contains("SPM isDeviceOwner: false"));
        assertTrue(rows.contains("SPM isDeviceAdmin: false"));
        assertTrue(rows.contains("SPM isKnoxEnabled: false"));
        assertTrue(rows.contains("[RolesTracker] [SPT] DO:false"));
    }
}
