package module.platform.signage;

/**
 * Grants a USB device permission to another application, identified by its uid.
 *
 * <p>The implementation reaches the framework's grant calls through reflection, since they are not
 * part of the public SDK.
 */
public interface IUsbPermissionGranter {
   /**
    * True when at least one grant route is available on this build.
    */
   public boolean isGrantUsbPermissionCapable();
   public boolean grantUsbPermission(String deviceName, int uid);
}
