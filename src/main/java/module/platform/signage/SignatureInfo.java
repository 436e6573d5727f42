/*
 * Builds a fingerprint string for an installed package. Each signing certificate is parsed as
 * X.509, hashed with SHA-1 and written as uppercase hex, and multiple certificates are joined by
 * semicolons. One shared instance is exposed through get(). Failures are logged and yield whatever
 * was built so far, often an empty string.
 */
package module.platform.signage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Locale;

public class SignatureInfo {
    private static final Logging sLogging = new Logging(SignatureInfo.class);
    private static final SignatureInfo sInstance = new SignatureInfo();  // singleton

    private SignatureInfo() {
    }

    public String getSignatures(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        StringBuilder buffer = new StringBuilder();
        Signature[] signatures = null;
        try {
            // API 28 and later read the signers through signingInfo, and earlier releases use the
            // legacy signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                // Using deprecated GET_SIGNATURES as GET_SIGNING_CERTIFICATES is only available from version 28
                @SuppressWarnings("deprecation")
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            processSignatures(signatures, buffer);
        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException | RuntimeException e) {
            sLogging.error("getSignatures caught exception", e);
        }
        return buffer.toString();
    }

    private void processSignatures(Signature[] signatures, StringBuilder buffer) throws CertificateException, NoSuchAlgorithmException {
        for (int sigNum = 0; sigNum < signatures.length; sigNum++) {
            byte[] signatureBytes = signatures[sigNum].toByteArray();
            InputStream input = new ByteArrayInputStream(signatureBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Certificate c = cf.generateCertificate(input);
            String hexString = byte2HexFormatted(MessageDigest.getInstance("SHA1").digest(c.getEncoded()));
            buffer.append(hexString);
            // The separator goes only between entries, so two certificates give "HEX1;HEX2" with
            // no trailing semicolon.
            if (sigNum < signatures.length - 1) {
                // there are more signatures to process
                buffer.append(";");
            }
        }
    }

    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (byte b : arr) {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff", which is cut to its
            // last two characters "ff". A small value such as 10 gives "a", which is padded to
            // "0a". Every byte therefore becomes exactly two digits.
            String h = Integer.toHexString(b);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase(Locale.US));
        }
        return str.toString();
    }

    public static SignatureInfo get() {
        return sInstance;
    }
}
