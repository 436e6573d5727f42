package module.platform.signage;

import android.os.ParcelFileDescriptor;

/**
 * Check isLogcatCapable before calling logcat, which returns the log as a descriptor.
 */
public interface ILogcat
{
    /**
     * @return true if {@link #logcat()} can plausibly succeed
     */
    boolean isLogcatCapable();

    /**
     * Collect logs from the android logging system.
     *
     * @return log in ParcelFileDescriptor
     */
    ParcelFileDescriptor logcat();
}
