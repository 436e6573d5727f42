package module.platform.signage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Executes shell commands for a consumer.<br>
 * Requests may arrive on different binder threads, so {@code exec} must be thread-safe.
 */
public class ProcessExecutor implements IProcessExecutor {

    private static final Logging sLogging = new Logging(ProcessExecutor.class);

    private final List<RemoteProcessImpl> mProcesses = new ArrayList<>();
    private long mGeneration = 0; // bumped by clear() to invalidate in-flight exec calls

    @Override
    public boolean isExecCapable() {
        return true;
    }

    @Override
    public IRemoteProcess exec(String[] command) {
        sLogging.info("exec", Arrays.toString(command));
        long generation;
        // The generation is snapshotted before the unlocked create(). The second locked block
        // compares against it.
        synchronized (mProcesses) {
            generation = mGeneration;
        }
        // Build the process outside the lock - Runtime.exec + pipes may block.
        RemoteProcessImpl process = RemoteProcessImpl.create(command);
        if (process == null) return null;
        synchronized (mProcesses) {
            if (mGeneration != generation) {
                // clear() ran while this call was in flight. Destroy this new process immediately.
                process.destroy();
                return null;
            }
            // The process is added before pruning. One that has already exited is dropped from the
            // list at once but is still returned to the caller.
            mProcesses.add(process);
            // Track across consumers, and prune any that have already exited.
            Iterator<RemoteProcessImpl> iterator = mProcesses.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isAlive()) iterator.remove();
            }
        }
        return process;
    }

    @Override
    public void clear() {
        // invalidate in-flight exec calls and drain, then kill outside the lock.
        List<RemoteProcessImpl> toDestroy;
        synchronized (mProcesses) {
            // The bump happens under the same lock as the copy. So any exec whose create() began
            // before this point gets destroyed, either here or by its own re-check.
            mGeneration++;
            toDestroy = new ArrayList<>(mProcesses);
            mProcesses.clear();
        }
        // Processes are destroyed outside the lock so concurrent exec calls do not wait behind
        // teardown.
        for (RemoteProcessImpl process : toDestroy) process.destroy();
    }
}
