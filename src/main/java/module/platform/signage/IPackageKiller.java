package module.platform.signage;

/**
 * Kept separate from force-stop, with its own capability check.
 */
public interface IPackageKiller
{
    /**
     * @return true if {@link #killPackage(String)} can plausibly succeed
     */
    boolean isKillPackageCapable();

    /**
     * Kill the specified package.
     *
     * @param pkg Package to kill
     * @return true if the operation succeeded
     */
    boolean killPackage(String pkg);
}
