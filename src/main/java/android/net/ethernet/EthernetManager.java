package android.net.ethernet;

/**
 * Manager class providing access to the device's Ethernet connection state.
 */
public class EthernetManager
{
    /**
     * Enable or disable the Ethernet connection.
     */
    public boolean setEthernetEnabled(boolean enabled)
    {
        // Reports success for either value of enabled; nothing is changed.
        return true;
    }

    /**
     * Retrieve the current overall Ethernet connectivity state.
     */
    public int getEthernetConnectState()
    {
        // Always reports state 0.
        return 0;
    }
}
