/*
 * Encrypts text with triple DES in ECB mode and writes the result as lowercase hex, two characters
 * per byte. decrypt reads that hex back and needs the same key text.
 */
package app.image;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Scheme 2: triple DES (ECB) with a key from the SHA-256 of the key text, hex text.
 */
public class CipherUtils {
    public static String encrypt(String text, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            // Masking with 0xff makes the byte unsigned, so -1 becomes 255 and prints as ff rather
            // than as a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Gives "" for an empty text. */
    public static String decrypt(String text, String key) throws Exception {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Half the length, so an odd trailing character is ignored.
        byte[] in = new byte[text.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // SHA-256 gives 32 bytes, and the first 24 form the three 8-byte DES keys.
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "DESede"));
        return cipher;
    }
}
