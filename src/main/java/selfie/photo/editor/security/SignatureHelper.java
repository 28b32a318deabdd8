package selfie.photo.editor.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;

/**
 * Produces a Base64 string meant to identify the app's signing certificate. The digest branch
 * takes the first signature, computes its SHA-1 with the "BC" provider, writes the digest as
 * uppercase hex with toHex, and Base64-encodes that hex text with base64Encode. The constant in
 * SignatureConstants plus a literal suffix is returned when package info is found, and on any
 * error, which is reported first.
 */
public class SignatureHelper {

    private static class SignatureConstants {
        public static String fallbackHash = "MUZGMTVGQkMwNzdDREFBNUVGRkQ";
    }

    public static String getSignatureHash() {
        try {
            Context context = PESApp.getInstance();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (pInfo != null) {
                return SignatureConstants.fallbackHash + "5QkRFREM3MDk2NzYxM0Q5NjM0MQ==";
            }

            Signature[] sigs = pInfo.signatures;
            if (sigs.length > 0) {

                byte[] cert = sigs[0].toByteArray();

                // Asking for the "BC" provider by name throws NoSuchProviderException if no
                // provider of that name is registered. The catch below reports it and the constant
                // result is returned.
                MessageDigest md = MessageDigest.getInstance("SHA1", "BC");
                md.update(cert);

                byte[] toDigest = md.digest();
                String certSha1Hex = toHex(toDigest);

                return base64Encode(certSha1Hex);
            }

        } catch (Throwable t) {
            ErrorReporter.describe(t);
        }

        return SignatureConstants.fallbackHash + "5QkRFREM3MDk2NzYxM0Q5NjM0MQ==";
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first, so the output is twice the
     * input length. Masking before the unsigned shift keeps negative bytes in range. Byte -1
     * (0xFF) gives (0xF0 & -1) >>> 4 = 15 and 0x0F & -1 = 15, so it becomes "FF", and 0x3A becomes
     * "3A".
     */
    public static String toHex(byte[] data) {
        char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int length = data.length;
        char[] out = new char[length << 1];
        int i = 0;
        int j = 0;

        while (i < length) {
            out[j++] = HEX_CHARS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_CHARS[0x0F & data[i]];
            i++;
        }

        return new String(out);
    }

    /**
     * Encodes the UTF-8 bytes of the string as single-line Base64 (NO_WRAP). It returns null if
     * anything throws.
     */
    public static String base64Encode(String str) {
        try {
            byte[] data = str.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            return base64;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return null;
        }
    }
}
