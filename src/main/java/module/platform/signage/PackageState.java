package module.platform.signage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Query helpers for package lifecycle - safe running-PID snapshot and bounded
 * readiness waits.
**/
final class PackageState {

    private static final Logging sLogging = new Logging(PackageState.class);

    /** Default deadline for the bounded waits. */
    private static final long DEFAULT_TIMEOUT_MS = 2000L;
    private static final long POLL_INTERVAL_MS = 100L;

    private PackageState() {
    }

    /**
     * Snapshot pids of all running processes belonging to packageName
     *
     * @return the running pids - empty if none - or null if ActivityManager unavailable
     */
    static Set<Integer> runningPids(String packageName) {
        // Null and empty mean different things here: null means the state is unknown, and empty
        // means nothing is running. waitUntilPidsGone treats the two in opposite ways.
        ActivityManager activityManager = (ActivityManager) SPMApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) return null;
        Set<Integer> pids = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pkgList == null) continue;
            for (String pkg : info.pkgList) {
                if (packageName.equals(pkg)) {
                    pids.add(info.pid);
                    // One match is enough to claim this process, so the rest of its package list
                    // is not scanned.
                    break;
                }
            }
        }
        return pids;
    }

    /**
     * Bounded poll - true once none of pids appear in the current running-process list<br>
     * Not package-scoped: uses the globally unique pids - an untouched concurrent process can only delay the quick path, never fake satisfaction.
     */
    static boolean waitUntilPidsGone(final Set<Integer> pids) {
        if (pids == null) return false; // undefined running state - fall back
        if (pids.isEmpty()) return true; // nothing running to begin with
        // This waits at most DEFAULT_TIMEOUT_MS. With 100 ms sleeps over 2000 ms, that is about 21
        // checks.
        return poll(new Condition() {
            @Override
            public boolean satisfied() {
                Set<Integer> current = currentPids();
                if (current == null) return false; // unavailable - fall back rather than claim gone
                for (Integer pid : pids) if (current.contains(pid)) return false;
                return true;
            }
        });
    }

    /**
     * Bounded poll on the FLAG_STOPPED bit - true once the system marks the package stopped.
     */
    static boolean waitUntilStopped(final String packageName) {
        // There is no unknown-state result here. A PackageManager error reads as not stopped, so
        // the poll runs until the deadline.
        return poll(new Condition() {
            @Override
            public boolean satisfied() {
                return isStopped(packageName);
            }
        });
    }

    /** Package stopped state - an unknown package counts as stopped. */
    private static boolean isStopped(String packageName) {
        try {
            ApplicationInfo info = SPMApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed has nothing running, so a stop wait on it succeeds
            // on the first check.
            return true;
        } catch (Exception e) {
            // not 100% sure what it raises, probably never
            sLogging.error("isStopped", packageName, e);
            return false; // cannot say it's done
        }
    }

    /**
     * One-line breakdown of what is running, for diagnostics.
     */
    static String describeRunning(String packageName) {
        StringBuilder sb = new StringBuilder();
        ActivityManager activityManager = (ActivityManager) SPMApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return "<no ActivityManager>";
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) return "<none>";
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pkgList == null) continue;
            for (String pkg : info.pkgList) {
                if (packageName.equals(pkg)) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append("pid=").append(info.pid).append(" importance=").append(info.importance);
                    break;
                }
            }
        }
        return sb.length() == 0 ? "<none>" : sb.toString();
    }

    /** Global (unfiltered) running pids - null when ActivityManager or its process list is unavailable. */
    private static Set<Integer> currentPids() {
        ActivityManager activityManager = (ActivityManager) SPMApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) return null;
        Set<Integer> pids = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // pkgList is not checked here. Every process pid counts, whatever package it belongs
            // to.
            pids.add(info.pid);
        }
        return pids;
    }

    /**
     * The condition is tested before the deadline, so it always runs at least once. The check
     * after the final sleep can land past the deadline and still return true.
     */
    private static boolean poll(Condition condition) {
        long deadline = SystemClock.elapsedRealtime() + DEFAULT_TIMEOUT_MS;
        while (!condition.satisfied()) {
            if (SystemClock.elapsedRealtime() >= deadline) return false;
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // This restores the interrupt flag so the caller still sees it. An interrupted
                // wait reports not satisfied.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private interface Condition {
        boolean satisfied();
    }
}
