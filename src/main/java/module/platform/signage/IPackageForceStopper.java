package module.platform.signage;

/**
 * A true capability result is only a hint; forceStopPackage reports its own outcome.
 */
public interface IPackageForceStopper
{
    /**
     * @return true if {@link #forceStopPackage(String)} can plausibly succeed
     */
    boolean isForceStopPackageCapable();

    /**
     * Force stop the specified package.
     *
     * @param pkg Package to stop
     * @return true if the operation succeeded
     */
    boolean forceStopPackage(String pkg);
}
