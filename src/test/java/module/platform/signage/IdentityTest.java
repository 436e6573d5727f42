package module.platform.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    // a self-signed X.509 certificate (CN=spm-test) and its SHA1 fingerprint, from openssl
    private static final String CERTIFICATE = "MIIBfjCCASOgAwIBAgIUMdGKQXEkP43VbeWkgMXlAVz2eHAwCgYIKoZIzj0EAwIw"
            + "EzERMA8GA1UEAwwIc3BtLXRlc3QwIBcNMjYxMjExMDMzMjM0WhgPMjEyNjExMTcwMzMyMzRaMBMxETAPBgNVBAMMCHNw"
            + "bS10ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEXg6gmYHuesmLjMQmeQmvmd/6arQebf3oYgYPftKf0dg96Anb"
            + "ExXhjYja5PcpPSPj/DVcVOMAvC3wchEZaBUaSaNTMFEwHQYDVR0OBBYEFOgijmKXsqDjburNslQItzHO/+VvMB8GA1Ud"
            + "IwQYMBaAFOgijmKXsqDjburNslQItzHO/+VvMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAKN3j7qu"
            + "s3V13hHrJcsAR/oLud2yqwwum/XaZ3RGYmrxAiEAntv/t2kfNgBZZSFNL5vvhOeVUpWvKqOOya5JcCpzUjo=";
    /**
     * Uppercase hex with no separators, as getSignatures returns it.
     */
    private static final String SHA1 = "718C85E5889AB8B61B073A4940C193D7CD4F4061";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager mPackages = shadowOf(mApp.getPackageManager());

    /**
     * Every signer gets the same certificate, so the expected string repeats one fingerprint.
     */
    private void install(String packageName, int signers) {
        Signature signature = new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT));
        Signature[] signatures = new Signature[signers];
        Arrays.fill(signatures, signature);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(signatures);
        mPackages.installPackage(info);
    }

    @Test
    public void givesTheSigningCertificateSha1() {
        install("com.example.one", 1);
        install("com.example.two", 2);

        assertEquals(SHA1, SignatureInfo.get().getSignatures(mApp, "com.example.one"));
        // Several signers are joined by ";" in signer order.
        assertEquals(SHA1 + ";" + SHA1, SignatureInfo.get().getSignatures(mApp, "com.example.two"));
        // An unknown package gives an empty string, not null.
        assertEquals("", SignatureInfo.get().getSignatures(mApp, "com.example.unknown"));
    }

    @Test
    public void findsThePlayerHandlingTheStartUri() {
        // With no activity for the signage scheme, the built-in package name is returned.
        assertEquals("tv.onsign", SignagePackage.get());

        ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
        mPackages.addActivityIfNotPresent(player);
        // A VIEW filter on the signage scheme, matching the intent the boot receiver sends.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("signage");
        mPackages.addIntentFilterForActivity(player, filter);

        assertEquals("com.example.player", SignagePackage.get());
    }

    @Test
    public void followsTheDevicePolicyState() {
        assertFalse(DeviceOwnership.isOwner());
        assertFalse(DeviceOwnership.isAdmin());

        // An active admin that is not owner counts as admin only.
        shadowOf(TestHost.devicePolicy()).setActiveAdmin(TestHost.admin());
        assertTrue(DeviceOwnership.isAdmin());
        assertFalse(DeviceOwnership.isOwner());

        TestHost.becomeDeviceOwner();
        assertTrue(DeviceOwnership.isOwner());
    }
}
