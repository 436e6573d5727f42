package module.platform.signage;

import android.content.Context;

/**
 * No-op package manager class to be used as a fallback.
 */
public class NoopPackageManager implements IPackageManager {

    /**
     * The context is ignored, and every operation reports false so callers see failure rather than
     * an exception.
     */
    public NoopPackageManager(Context context) {
    }

    @Override
    public boolean isInstallCapable() {
        return false;
    }

    @Override
    public boolean install(String apkFile) {
        return false;
    }

    @Override
    public boolean uninstall(String packageName) {
        return false;
    }

}
