/*
 * Holds mutable static strings and boolean callbacks that any code in the process can read or
 * replace.
 */
package module.platform.signage;

import java.util.concurrent.Callable;

public class ConfigBridge
{
    public static String versionName = "";
    public static String signatureInfo = "";
    public static String keyAlias = "";

    /**
     * Each callback starts null, so callers must null-check it before invoking call().
     */
    public static Callable<Boolean> isKnoxEnabled = null;
    public static Callable<Boolean> isDeviceOwner = null;
    public static Callable<Boolean> isDeviceAdmin = null;
}
