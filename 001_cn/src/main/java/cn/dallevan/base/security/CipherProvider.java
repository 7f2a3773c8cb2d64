package cn.dallevan.base.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding). A fresh key and IV per request come from generateKeySpec; the SDK's
 * own key and IV for local files (the config asset, SafetyFile) are set through setKeys.
 */
public class CipherProvider {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;

    private static final CipherProvider INSTANCE = new CipherProvider();

    private final SecureRandom random = new SecureRandom();
    private byte[] localKey;
    private byte[] localIv;

    public static class KeySpec {
        private final byte[] key;
        private final byte[] iv;

        KeySpec(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getIv() {
            return iv;
        }
    }

    private CipherProvider() {
    }

    public static CipherProvider getInstance() {
        return INSTANCE;
    }

    public KeySpec generateKeySpec() {
        byte[] key = new byte[KEY_LENGTH];
        byte[] iv = new byte[KEY_LENGTH];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new KeySpec(key, iv);
    }

    public void setKeys(byte[] key, byte[] iv) {
        localKey = key;
        localIv = iv;
    }

    public byte[] encrypt(byte[] src, byte[] key, byte[] iv) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, src, key, iv);
    }

    /**
     * Returns null when the data cannot be decrypted with this key and IV.
     */
    public byte[] decrypt(byte[] src, byte[] key, byte[] iv) {
        try {
            return doFinal(Cipher.DECRYPT_MODE, src, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With the local key; null when no key is set or encryption fails.
     */
    public byte[] encrypt(byte[] src) {
        try {
            return encrypt(src, localKey, localIv);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With the local key; null when no key is set or the data does not decrypt.
     */
    public byte[] decrypt(byte[] src) {
        return decrypt(src, localKey, localIv);
    }

    private static byte[] doFinal(int mode, byte[] src, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(src);
    }
}
