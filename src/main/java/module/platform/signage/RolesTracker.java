package module.platform.signage;

import java.util.concurrent.Callable;

public class RolesTracker {

    private static final Logging sLogging = new Logging(RolesTracker.class);

    /**
     * Each check is evaluated once for logging. The Callables themselves are then stored, so
     * ConfigBridge readers re-run them rather than seeing these values.
     */
    public static void init(Callable<Boolean> ownerCheck, Callable<Boolean> adminCheck, Callable<Boolean> knoxCheck) {
        boolean isDeviceOwner = safeCall(ownerCheck);
        boolean isDeviceAdmin = safeCall(adminCheck);
        boolean isKnoxEnabled = safeCall(knoxCheck);

        logForSPT(isDeviceOwner, isDeviceAdmin, isKnoxEnabled);
        configureConfigBridge(ownerCheck, adminCheck, knoxCheck);
    }

    private static boolean safeCall(Callable<Boolean> callable) {
        try {
            // A check that throws, or returns null (unboxing fails inside the try), counts as
            // false.
            return callable.call();
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void logForSPT(boolean isDeviceOwner, boolean isDeviceAdmin, boolean isKnoxEnabled) {
        sLogging.info("[SPT] DO:" + isDeviceOwner);
        sLogging.info("[SPT] Admin:" + isDeviceAdmin);
        sLogging.info("[SPT] Knox:" + isKnoxEnabled);
    }

    private static void configureConfigBridge(Callable<Boolean> ownerCheck, Callable<Boolean> adminCheck, Callable<Boolean> knoxCheck) {
        ConfigBridge.isDeviceOwner = ownerCheck;
        ConfigBridge.isDeviceAdmin = adminCheck;
        ConfigBridge.isKnoxEnabled = knoxCheck;
    }
}
