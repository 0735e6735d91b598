/*
 * Encrypts text to Base64 and back with AES in CBC mode, and both directions build their cipher
 * through cipher(), so a round trip needs the same key and iv text. encrypt turns every failure
 * into null, while decrypt lets failures such as a wrong key or bad Base64 reach the caller.
 */
package app.image;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Scheme 3: AES/CBC with the MD5 of the key and the MD5 of the iv text, Base64 text.
 */
public class AesUtils {
    /** Gives null when the text cannot be encrypted. */
    public static String encrypt(String key, String text, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Gives "" for an empty text. */
    public static String decrypt(String key, String text, String iv) throws Exception {
        if (text == null || text.isEmpty()) {
            return "";
        }
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // MD5 always gives 16 bytes, so any key text yields an AES-128 key and any iv text a
        // 16-byte iv, the AES block size.
        byte[] rawKey = md5.digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] rawIv = md5.digest(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(rawKey, "AES"), new IvParameterSpec(rawIv));
        return cipher;
    }
}
