/*
 * Switches ADB over the network on or off and reports whether the change took effect. On API 30
 * and later it first tries DpcWifiAdbController, then writes the adb_wifi_enabled global setting.
 * On older releases it sets the adbd TCP port property, reads it back, restarts adbd through
 * ctl.restart and polls a loopback socket until the port matches the requested state. System
 * properties are reached by reflection on android.os.SystemProperties.
 */
package module.platform.signage;

import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Android version of {@link IWifiAdb} for enabling/disabling WiFi ADB.
 * <p>
 * Android 11+ (API 30): writes to Settings.Global
 * (ADB_WIFI_ENABLED).
 * <p>
 * Older Android: sets service.adb.tcp.port and restarts adbd
 * via SystemProperties ctl.restart.
 */
public class WifiAdbManager implements IWifiAdb {

    private static final Logging sLogging = new Logging(WifiAdbManager.class);

    private static final String ADB_TCP_PORT_PROP = "service.adb.tcp.port";
    private static final String ADB_TCP_PORT = "5555";
    /**
     * Writing -1 as the port takes adbd off TCP, and 5555 is also the port probed on loopback
     * after a restart.
     */
    private static final String ADB_TCP_PORT_DISABLED = "-1";
    private static final int VERIFY_ATTEMPTS = 20;
    private static final int VERIFY_INTERVAL_MS = 100;
    private static final int VERIFY_CONNECT_TIMEOUT_MS = 200;

    private static final String ADB_WIFI_ENABLED = "adb_wifi_enabled";

    @Override
    public boolean enableWifiAdb() {
        return setWifiAdb(true);
    }

    @Override
    public boolean disableWifiAdb() {
        return setWifiAdb(false);
    }

    private boolean setWifiAdb(boolean enabled) {
        sLogging.info("setWifiAdb", enabled);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The controller is tried only when it reports capability. If it declines or fails,
            // the settings write below still runs.
            if (DpcWifiAdbController.isCapable() && DpcWifiAdbController.setEnabled(enabled)) {
                return true;
            }
            try {
                // putInt returns false when the value is not stored, and any exception is caught
                // and also reported as false.
                return Settings.Global.putInt(SPMApplication.getContext().getContentResolver(),
                        ADB_WIFI_ENABLED, enabled ? 1 : 0);
            } catch (Exception ex) {
                sLogging.error("Failed to set", ADB_WIFI_ENABLED, ex);
                return false;
            }
        } else {
            String portValue = enabled ? ADB_TCP_PORT : ADB_TCP_PORT_DISABLED;
            // 1. Request the property change.
            if (!writeProp(ADB_TCP_PORT_PROP, portValue)) {
                return false;
            }
            // 2. Verify the property change.
            if (!portValue.equals(getProp(ADB_TCP_PORT_PROP, ""))) {
                sLogging.error("Write to", ADB_TCP_PORT_PROP, "was denied");
                return false;
            }
            // 3. Restart adbd.
            if (!restartAdbd()) {
                return false;
            }
            // 4. Verify adbd has opened/released the service port.
            return awaitAdbdPortState(enabled);
        }
    }

    private boolean restartAdbd() {
        return writeProp("ctl.restart", "adbd");
    }

    /**
     * Waits for adbd to reach the desired port state ({@code expectOpen}=true waits for
     * adbd to open the service port).
     * After VERIFY_ATTEMPTS*VERIFY_INTERVAL_MS (~2s) returns false if port not in expected state.
     */
    private boolean awaitAdbdPortState(boolean expectOpen) {
        int servicePort = Integer.parseInt(ADB_TCP_PORT);
        for (int i = 0; i < VERIFY_ATTEMPTS; i++) {
            // When disabling, expectOpen is false, so success means the connect attempt fails.
            if (isLoopbackPortOpen(servicePort) == expectOpen) {
                return true;
            }
            try {
                // Each attempt can spend up to the 200 ms connect timeout before this 100 ms
                // pause, and there are at most 20 attempts.
                Thread.sleep(VERIFY_INTERVAL_MS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers further up still see the interruption.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        sLogging.error("adbd port", servicePort,
                "did not reach expected state; expectOpen=", expectOpen);
        return false;
    }

    private static boolean isLoopbackPortOpen(int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("127.0.0.1", port), VERIFY_CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    private static String getProp(String name, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class);
            return (String) get.invoke(null, name, defaultValue);
        } catch (Exception e) {
            sLogging.error("SystemProperties.get failed for", name, e);
            return defaultValue;
        }
    }

    private static boolean writeProp(String name, String value) {
        try {
            Method set = Class.forName("android.os.SystemProperties")
                    .getMethod("set", String.class, String.class);
            set.invoke(null, name, value);
            return true;
        } catch (Exception e) {
            sLogging.error("SystemProperties.set failed for", name, e);
            return false;
        }
    }

    @Override
    public boolean isWifiAdbCapable() {
        // Reports capability unconditionally, regardless of API level or permissions.
        return true;
    }
}
