/*
 * Converts bytes to and from lowercase hex text, and encrypts bytes with an RSA public key given
 * in X.509 encoding.
 */
package com.youdao.ydaccount.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtil {
    private static final String HEX_DIGITS_STR = "0123456789abcdef";
    private static final byte[] HEX_DIGITS =
            HEX_DIGITS_STR.getBytes();

    public static byte[] hexDecode(byte[] encode) {
        int length = encode.length;
        byte[] decode = new byte[length >> 1];
        for (int i = 0; i < length / 2; i++) {
            // Each character pair gives one byte, e.g. "3a": 3 << 4 = 48, OR 10 = 58. A trailing
            // odd character is ignored, and a character outside 0-9 and a-f gives -1 from indexOf,
            // which makes the high nibble f or, in second place, the whole byte 0xff.
            int f = HEX_DIGITS_STR.indexOf(encode[2 * i]) << 4;
            f |= HEX_DIGITS_STR.indexOf(encode[2 * i + 1]);
            decode[i] = (byte) (f & 0xFF);
        }
        return decode;
    }

    public static byte[] hexEncode(byte[] decode) {
        int length = decode.length;
        byte[] encode = new byte[length << 1];
        int c = 0;
        for (int i = 0; i < length; i++) {
            // The masks drop sign extension, so byte -1 gives "ff" and 58 gives "3" then "a".
            encode[c++] = HEX_DIGITS[(decode[i] & 0xf0) >>> 4];
            encode[c++] = HEX_DIGITS[decode[i] & 0xf];
        }
        return encode;
    }

    public static byte[] rsa(byte[] password, byte[] key) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(key);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = factory.generatePublic(spec);
        // Without padding the input is encrypted as one raw block; bad key bytes or oversized
        // input surface as exceptions from these JCA calls.
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cipher.doFinal(password);
    }
}
