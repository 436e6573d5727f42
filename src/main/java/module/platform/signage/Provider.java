package module.platform.signage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Provider extends ContentProvider {

    /**
     * This is shared by putLog and query. Every access goes through synchronized(sLogs).
     */
    private static final List<String> sLogs = new ArrayList<>();
    private static final int MAXIMUM_SIZE = 10_000;

    public static void putLog(String message) {
        synchronized (sLogs) {
            // One entry is trimmed per add once the size is past MAXIMUM_SIZE. The list settles at
            // 10,001 entries: 10,001 drops to 10,000, then grows back to 10,001.
            if (sLogs.size() > MAXIMUM_SIZE) sLogs.remove(0);
            sLogs.add(message);
        }
    }

    public Provider() {}

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Writes are no-ops. delete and update report -1, and insert returns an empty Uri.
        return -1;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return Uri.parse("");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only this exact URI returns logcat. Any other URI, even this one with a query string
        // added, returns the status rows and buffered logs.
        Uri logcatUri = Uri.parse("content://signage.platform.module/logcat");

        MatrixCursor cursor = new MatrixCursor(new String[]{"logs"});

        if (uri.equals(logcatUri)) {
            try {
                Process process = Runtime.getRuntime().exec("logcat -d");

                BufferedReader stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));
                BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));


                cursor.newRow()
                        .add("stdout:");

                String log;
                while ((log = stdOutput.readLine()) != null) {
                    cursor.newRow()
                            .add(log);
                }

                cursor.newRow()
                        .add("------------------------------");
                cursor.newRow()
                        .add("stderr:");

                while ((log = stdError.readLine()) != null) {
                    cursor.newRow()
                            .add(log);
                }

                // waitFor runs only after both streams reach EOF, and the exit code is not used.
                process.waitFor();
            } catch (Exception e) {
                // Any failure becomes a row instead of failing the query, so rows already read are
                // kept.
                cursor.newRow().add("error reading system logcat from SPM: " + e);
            }
        } else {
            cursor.newRow().add("SPM version: " + ConfigBridge.versionName);
            cursor.newRow().add("SPM build: " + ConfigBridge.keyAlias);
            cursor.newRow().add("SPM SHA1 key: " + ConfigBridge.signatureInfo);
            try {
                // These run the Callables stored by RolesTracker.init. A throw skips this row and
                // any later ones, and the rest of the rows are still added.
                cursor.newRow().add("SPM isDeviceOwner: " + ConfigBridge.isDeviceOwner.call());
                cursor.newRow().add("SPM isDeviceAdmin: " + ConfigBridge.isDeviceAdmin.call());
                cursor.newRow().add("SPM isKnoxEnabled: " + ConfigBridge.isKnoxEnabled.call());
            } catch (Exception ignored) {

            }

            // Rows are copied under the lock so putLog cannot change the list mid-iteration.
            synchronized (sLogs) {
                for (String msg : sLogs) {
                    cursor.newRow().add(msg);
                }
            }
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return -1;
    }

    // Opens the file given by the "path" query parameter, read-only, if it lies inside the module's files folder
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        String path = uri.getQueryParameter("path");
        if (path == null) throw new FileNotFoundException("no path given");
        File file;
        String folder;
        try {
            // Canonicalising resolves ".." and symlinks before the prefix check.
            file = new File(path).getCanonicalFile();
            // The trailing separator stops a sibling such as "files-other" from passing
            // startsWith. It also means the files folder itself never matches.
            folder = getContext().getFilesDir().getCanonicalPath() + File.separator;
        } catch (IOException e) {
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
        if (!file.getPath().startsWith(folder)) throw new FileNotFoundException(path + " is outside the files folder");
        // The mode argument is not consulted; the descriptor is always read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
