/*
 * Copies an APK file into a PackageInstaller session and commits it, or asks the installer to
 * remove a package, through the context given at construction. Both operations pass an
 * IntentSender from statusReceiver, so the outcome arrives later as a broadcast to this app. A
 * true result only means the request was handed over; any exception is logged and returns false.
 */
package module.platform.signage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs and uninstalls packages through the system's {@link PackageInstaller}.
 */
public class NativePackageManager implements IPackageManager {

    private static final Logging sLogging = new Logging(NativePackageManager.class);

    private final Context mContext;

    NativePackageManager(Context context) {
        mContext = context;
    }

    @Override
    public boolean isInstallCapable() {
        return true;
    }

    @Override
    public boolean install(String apkFile) {
        sLogging.info("install", apkFile);
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        try (InputStream in = new FileInputStream(apkFile)) {
            // Each install opens a new full-install session, and its id doubles as the request
            // code of the status PendingIntent.
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // A length of -1 leaves the size unknown, so the file streams in 64 KiB chunks
                // under one entry.
                try (OutputStream out = session.openWrite("package", 0, -1)) {
                    byte[] buffer = new byte[65536];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    // The written bytes are flushed to disk before commit lets the installer read
                    // them.
                    session.fsync(out);
                }
                session.commit(statusReceiver(sessionId));
            }
            return true;
        } catch (Exception e) {
            sLogging.error("Could not install", apkFile, e);
            return false;
        }
    }

    @Override
    public boolean uninstall(String packageName) {
        sLogging.info("uninstall", packageName);
        try {
            mContext.getPackageManager().getPackageInstaller()
                    .uninstall(packageName, statusReceiver(0));
            return true;
        } catch (Exception e) {
            sLogging.error("Could not uninstall", packageName, e);
            return false;
        }
    }

    // The installer reports its result back to the module
    private IntentSender statusReceiver(int requestCode) {
        Intent intent = new Intent().setPackage(mContext.getPackageName());
        // Mutable so the installer can add its status extras to the intent before delivering it.
        return PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_MUTABLE).getIntentSender();
    }
}
