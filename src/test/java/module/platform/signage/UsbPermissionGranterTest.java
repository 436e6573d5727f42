package module.platform.signage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbPermissionGranterTest {

    private static final String DEVICE_NAME = "/dev/bus/usb/001/002";

    @Test
    public void grantsAnAttachedDeviceToAUid() {
        // The granter looks the device up by name, so this name must match the one later passed
        // in.
        UsbDevice device = new UsbDevice.Builder(DEVICE_NAME, 0x1234, 0x5678, 0, 0, 0, null, null,
                "1.0", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);

        UsbPermissionGranter granter = new UsbPermissionGranter();
        assertTrue(granter.isGrantUsbPermissionCapable());
        // The second argument is the uid that is granted access to the device.
        assertTrue(granter.grantUsbPermission(DEVICE_NAME, 10123));
    }

    @Test
    public void deviceNotAttachedIsNotGranted() {
        // With no device registered under that name, the grant fails.
        assertFalse(new UsbPermissionGranter().grantUsbPermission(DEVICE_NAME, 10123));
    }
}
