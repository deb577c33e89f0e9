/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as uppercase hex text. encrypt
 * and decrypt both turn the seed string into a 128-bit key through getRawKey, so decrypt only
 * recovers the text when it is given the same seed. Strings become bytes through the platform
 * default charset in both directions.
 */
package ncaa.logolwp;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String encrypt(String seed, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key is not the seed itself. It is regenerated from the seed bytes on every call.
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] result = encryptBytes(rawKey, cleartext.getBytes());
        return toHex(result);
    }

    /**
     * Each byte becomes two hex digits, high nibble first, so the result is twice the array
     * length. A null array gives an empty string.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";

        StringBuffer result = new StringBuffer(2 * buf.length);

        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }

        return result.toString();
    }

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // The & 0x0f masks drop sign extension. For example, byte -1 (0xFF) gives (b >> 4) & 0x0f
        // = 15 and b & 0x0f = 15, which yields "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Reads pairs of hex digits. An odd final character is ignored and an empty string gives an
     * empty array. A pair such as "FF" parses to 255, and byteValue turns it into -1.
     */
    public static byte[] fromHex(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return bytes;
    }

    private static byte[] encryptBytes(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);

        return encrypted;
    }


    /**
     * This is the exact inverse of encrypt: the hex text goes back to bytes, is decrypted with the
     * key from the same seed, and is decoded with the default charset.
     */
    public static String decrypt(String seed, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] enc = fromHex(encrypted);
        byte[] result = decryptBytes(rawKey, enc);

        return new String(result);
    }

    /* Derives a 128-bit AES key from the seed */
    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // The generator is seeded before any output is drawn, so the key depends on the seed
        // bytes. encrypt and decrypt rely on the same seed giving the same key.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "SUN");

        sr.setSeed(seed);
        kgen.init(128, sr);

        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);

        return decrypted;
    }
}
