/*
 * Declares one contract: implementations return a MAC address string for the given board value.
 */
package module.platform.signage;

public interface INetworkManager {
    public String getMacAddress(String board);
}
