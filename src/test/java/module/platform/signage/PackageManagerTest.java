package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final PackageInstaller mInstaller = mApp.getPackageManager().getPackageInstaller();

    @Test
    public void installsAndUninstallsAsDeviceOwner() throws Exception {
        DPCPackageManager manager = new DPCPackageManager(mApp);
        // The manager is not install capable until the module is device owner.
        assertFalse(manager.isInstallCapable());

        TestHost.becomeDeviceOwner();
        assertTrue(manager.isInstallCapable());

        File apk = File.createTempFile("player", ".apk");
        // These four bytes are the zip local-file header signature that an APK starts with.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        assertTrue(manager.install(apk.getAbsolutePath()));
        // Each install opens exactly one installer session.
        assertEquals(1, mInstaller.getAllSessions().size());
        // committed: the installer reported back to the module
        assertEquals(mApp.getPackageName(), shadowOf(mApp).getBroadcastIntents().get(0).getPackage());

        assertTrue(manager.uninstall("com.example.player"));
        // Uninstall goes through the package installer with a status receiver.
        assertNotNull(shadowOf(mInstaller).getLastUninstalledStatusReceiver("com.example.player"));
    }

    @Test
    public void missingApkIsNotInstalled() {
        TestHost.becomeDeviceOwner();

        // A missing file gives false before any session is opened.
        assertFalse(new DPCPackageManager(mApp).install("/no/such/player.apk"));
        assertTrue(mInstaller.getAllSessions().isEmpty());
    }

    @Test
    public void noopManagerRefuses() {
        // The noop manager refuses everything, whatever the device policy state.
        NoopPackageManager manager = new NoopPackageManager(mApp);

        assertFalse(manager.isInstallCapable());
        assertFalse(manager.install("/tmp/player.apk"));
        assertFalse(manager.uninstall("com.example.player"));
    }
}
