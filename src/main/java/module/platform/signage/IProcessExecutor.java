package module.platform.signage;

/**
 * Processes started by exec are tracked, so that clear can destroy all of them together.
 */
public interface IProcessExecutor
{
    /**
     * @return true if {@link #exec(String[])} can plausibly succeed
     */
    boolean isExecCapable();

    /**
     * Execute a process with the provided command line.
     *
     * @param cmdline The command line and parameters to be passed to the
     *                process
     * @return a {@link IRemoteProcess} handle for the started process
     */
    IRemoteProcess exec(String[] cmdline);

    /**
     * Destroys all the processes that previously have been started with
     * {@link #exec(String[])}.
     */
    void clear();
}
