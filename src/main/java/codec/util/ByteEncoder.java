package codec.util;

import android.util.Base64;

/**
 * Text form of binary data, as AesCipher hands it on.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
