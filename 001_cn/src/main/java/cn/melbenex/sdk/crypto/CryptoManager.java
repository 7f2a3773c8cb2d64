/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, using a key taken from a SHA-256
 * digest over a fixed prefix and the app's package name. The same app therefore always derives the
 * same key. encrypt puts a fresh random IV before the ciphertext and decrypt reads it back from
 * the front. Any exception in either direction becomes a null result. ContextHolder must hold a
 * context before either call.
 */
package cn.melbenex.sdk.crypto;

import cn.melbenex.sdk.utils.ContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the SDK's local files, with a key bound to the app's package. The random IV leads
 * the encrypted bytes. Both directions give null on failure.
 */
public class CryptoManager {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final CryptoManager INSTANCE = new CryptoManager();

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    private SecretKeySpec key() throws Exception {
        byte[] seed = ("cn.melbenex.xdatasdk:" + ContextHolder.getContext().getPackageName())
                .getBytes(StandardCharsets.UTF_8);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed);
        // Keeping the first 16 bytes of the digest gives a 128-bit AES key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // The output is the IV, then the ciphertext. 20 input bytes pad to 32, so the result
            // is 16 + 32 = 48 bytes.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        // Input of 16 bytes or fewer holds at most an IV, so it returns null without trying. A
        // padding failure from a wrong key or changed bytes also ends in the catch and returns
        // null.
        if (data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }
}
