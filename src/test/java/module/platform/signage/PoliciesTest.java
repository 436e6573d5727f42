package module.platform.signage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoliciesTest {

    private static final String PLAYER = "com.example.player";

    @Test
    public void suspendsAndUnsuspendsAPackage() throws Exception {
        PackageSuspender suspender = new PackageSuspender();
        // The suspender is not capable before the module is device owner.
        assertFalse(suspender.isSetSuspendPackageCapable());

        // The player is installed first, so the device policy has a package to suspend.
        PackageInfo player = new PackageInfo();
        player.packageName = PLAYER;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
        TestHost.becomeDeviceOwner();
        assertTrue(suspender.isSetSuspendPackageCapable());

        assertTrue(suspender.setSuspendPackage(PLAYER, true));
        // The check reads the device policy state, not only the suspender's return value.
        assertTrue(TestHost.devicePolicy().isPackageSuspended(TestHost.admin(), PLAYER));
        assertTrue(suspender.setSuspendPackage(PLAYER, false));
        assertFalse(TestHost.devicePolicy().isPackageSuspended(TestHost.admin(), PLAYER));
    }

    @Test
    public void addsAndClearsTheErrorDialogRestriction() {
        UserManager userManager = (UserManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USER_SERVICE);
        ErrorDialogSuppressor suppressor = new ErrorDialogSuppressor();
        assertFalse(suppressor.isSetSuppressErrorDialogCapable());

        TestHost.becomeDeviceOwner();
        assertTrue(suppressor.isSetSuppressErrorDialogCapable());

        assertTrue(suppressor.setSuppressErrorDialog(true));
        // The restriction lands on the user manager, and passing false must clear it again.
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS));
        assertTrue(suppressor.setSuppressErrorDialog(false));
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS));
    }
}
