/*
 * Static helpers for joining strings, hex MD5 digests and converting between pixels and dp with
 * the system display density.
 */
package org.jallenia.canews.Libs;

import android.content.res.Resources;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Helper {

    public static String implode(List<String> pieces, String separator) {
        return TextUtils.join(separator, pieces);
    }

    /**
     * The 32-character lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String md5Custom(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 keeps the digest positive, and %032x restores the leading zeros BigInteger
            // would drop, so the result always has 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int pxToDp(int px) {
        // Uses the system density: 15 px at density 2.0 gives 7.5, which rounds to 8.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
