package module.platform.signage;

public interface IWifiAdb
{
    /**
     * @return true if the operation succeeded
     */
    boolean enableWifiAdb();

    /**
     * @return true if the operation succeeded
     */
    boolean disableWifiAdb();

    /**
     * @return true if {@link #enableWifiAdb()} and {@link #disableWifiAdb()} can plausibly succeed
     */
    boolean isWifiAdbCapable();
}
