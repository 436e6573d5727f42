package module.platform.signage;

public interface IPackageManager
{
    /**
     * @return true if {@link #install(String)} can plausibly succeed
     */
    boolean isInstallCapable();

    /**
     * Install the given APK file.
     *
     * @param apkFile Path of the APK file
     * @return true if the installation was handed to the system
     */
    boolean install(String apkFile);

    /**
     * Uninstall the specified package.
     *
     * @param packageName Package to uninstall
     * @return true if the uninstallation was handed to the system
     */
    boolean uninstall(String packageName);
}
