/*
 * Grants permission for an attached USB device to an app's uid by trying up to three hidden
 * framework routes in turn: UsbManager.grantPermission with the uid, the same method with the
 * uid's package, then IUsbManager.grantDevicePermission on the usb service binder. The reflected
 * classes and methods are looked up once, when the class initializes, and any that cannot be found
 * stay null. A route with a null handle reports false and the next route is tried. A route counts
 * as a success when its call returns without throwing.
 */
package module.platform.signage;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import java.lang.reflect.Method;

public class UsbPermissionGranter implements IUsbPermissionGranter {

   /**
    * Declared before the reflective fields because findClass and findMethod log through it while
    * the class initializes; if it came after them, it would still be null when a lookup fails.
    */
   private static final Logging sLogging = new Logging(UsbPermissionGranter.class);

   // Hidden UsbManager grant methods, null where the build does not have them.
   private static final Method sGrantByUid = findMethod(UsbManager.class, "grantPermission",
         UsbDevice.class, int.class);
   private static final Method sGrantByPackage = findMethod(UsbManager.class, "grantPermission",
         UsbDevice.class, String.class);

   // The usb system service reached directly, used only as the last fallback
   private static final Class<?> sUsbManagerInterface = findClass("android.hardware.usb.IUsbManager");
   private static final Method sAsInterface = findMethod(findClass("android.hardware.usb.IUsbManager$Stub"), "asInterface", IBinder.class);
   /**
    * Relies on sUsbManagerInterface being set on an earlier line; if that class is absent,
    * findMethod receives null and returns null.
    */
   private static final Method sGrantDevicePermission = findMethod(sUsbManagerInterface, "grantDevicePermission", UsbDevice.class, int.class);
   private static final Method sGetService = findMethod(findClass("android.os.ServiceManager"), "getService", String.class);

   @Override
   public boolean isGrantUsbPermissionCapable() {
      // The service check does a live binder lookup on every call, so this result can change
      // between calls.
      return sGrantByUid != null || sGrantByPackage != null || canReachUsbService();
   }

   @Override
   public boolean grantUsbPermission(String deviceName, int uid) {
      // Any exception that grant does not catch itself is logged here and reported as false.
      try {
         return grant(deviceName, uid);
      } catch (Exception e) {
         sLogging.error("Failed to grant USB permission for", deviceName, uid, e);
         return false;
      }
   }

   private static boolean grant(String deviceName, int uid) {
      UsbManager usbManager = (UsbManager)SPMApplication.getContext()
            .getSystemService(Context.USB_SERVICE);
      if (usbManager == null) {
         sLogging.error("No UsbManager available");
         return false;
      }

      // Only a device currently attached can be granted.
      UsbDevice device = usbManager.getDeviceList().get(deviceName);
      // deviceName must match a key of getDeviceList, the name UsbManager reports for the device;
      // a detached device is refused here before any route is tried.
      if (device == null) {
         sLogging.error("No USB device attached at", deviceName);
         return false;
      }

      // Try the uid-based grant first.
      if (invokeGrant(sGrantByUid, usbManager, device, uid)) {
         sLogging.info("Granted USB permission via grantPermission(device, uid)", deviceName, uid);
         return true;
      }

      // Fall back to the package-based grant, mapping the uid to its package.
      String packageName = resolvePackageName(uid);
      // A uid with no package skips this route, and short-circuiting keeps invokeGrant from being
      // called.
      if (packageName != null && invokeGrant(sGrantByPackage, usbManager, device, packageName)) {
         sLogging.info("Granted USB permission via grantPermission(device, package)", deviceName, packageName);
         return true;
      }

      if (grantThroughUsbService(device, uid)) {
         sLogging.info("Granted USB permission via IUsbManager.grantDevicePermission", deviceName, uid);
         return true;
      }

      sLogging.error("Could not grant USB permission for", deviceName, uid);
      return false;
   }

   /**
    * The package name backing a uid, or <code>null</code> if none could be resolved.
    */
   private static String resolvePackageName(int uid) {
      String[] packages = SPMApplication.getContext().getPackageManager().getPackagesForUid(uid);
      if (packages == null || packages.length == 0)
         return null;
      // A shared uid can map to several packages, and only the first is used.
      return packages[0];
   }

   private static boolean invokeGrant(Method method, UsbManager usbManager, UsbDevice device,
                                      Object uidOrPackage) {
      if (method == null)
         return false;
      try {
         // Any return value is ignored, so success means only that no exception was thrown,
         // including an InvocationTargetException from inside the call.
         method.invoke(usbManager, device, uidOrPackage);
         return true;
      } catch (Exception e) {
         sLogging.error("Failed to invoke", method.getName(), e);
         return false;
      }
   }

   /**
    * Last resort: hand the grant to the usb system service directly.
    */
   private static boolean grantThroughUsbService(UsbDevice device, int uid) {
      Object service = getUsbService();
      if (service == null || sGrantDevicePermission == null)
         return false;
      try {
         sGrantDevicePermission.invoke(service, device, uid);
         return true;
      } catch (Exception e) {
         sLogging.error("Failed to invoke IUsbManager.grantDevicePermission", e);
         return false;
      }
   }

   private static boolean canReachUsbService() {
      return sGrantDevicePermission != null && getUsbService() != null;
   }

   private static Object getUsbService() {
      if (sGetService == null || sAsInterface == null)
         return null;
      try {
         // getService is static, so the receiver is null; a null binder means no service is
         // registered under "usb".
         IBinder binder = (IBinder)sGetService.invoke(null, "usb");
         if (binder == null)
            return null;
         // asInterface wraps the raw binder as an IUsbManager proxy so grantDevicePermission can
         // be invoked on it.
         return sAsInterface.invoke(null, binder);
      } catch (Exception e) {
         sLogging.error("Could not reach the usb system service", e);
         return null;
      }
   }

   private static Class<?> findClass(String name) {
      try {
         // Catching Throwable also covers linkage errors that a missing class can raise.
         return Class.forName(name);
      } catch (Throwable t) {
         sLogging.debug("Class not available", name, t);
         return null;
      }
   }

   private static Method findMethod(Class<?> declaringClass, String name, Class<?>... parameterTypes) {
      if (declaringClass == null)
         return null;
      try {
         Method method = declaringClass.getMethod(name, parameterTypes);
         // Makes the Method accessible for later invocation, whatever its declared access.
         method.setAccessible(true);
         return method;
      } catch (Throwable t) {
         sLogging.debug("Method not available", declaringClass.getName() + "." + name, t);
         return null;
      }
   }
}
