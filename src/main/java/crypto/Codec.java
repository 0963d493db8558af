package crypto;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Codec {
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
