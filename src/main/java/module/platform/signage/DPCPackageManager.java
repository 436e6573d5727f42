package module.platform.signage;

import android.content.Context;
import android.os.Build;

/**
 * A package manager which exposes an interface to be used to manage apps.
 * Installing only gets enabled if the app is owner of the device.
 */
public class DPCPackageManager extends NativePackageManager {

    DPCPackageManager(Context context) {
        super(context);
    }

    @Override
    public boolean isInstallCapable() {
        // Ownership is checked before API level, so non-owners always get false.
        if (!DeviceOwnership.isOwner())
            return false;

        // Installing requires API 23 and above
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        return super.isInstallCapable();
    }

    /**
     * Install and uninstall do not check isInstallCapable; callers must check it first.
     */
    @Override
    public boolean install(String apkFile) {
        return super.install(apkFile);
    }

    @Override
    public boolean uninstall(String packageName) {
        return super.uninstall(packageName);
    }
}
