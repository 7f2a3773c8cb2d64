/*
 * Process-wide holder for symmetric keys, set through setKey. The first key set becomes the base
 * key and any later one the next key. The encrypt methods use the next key once one exists, while
 * encryptWithKey and decryptWithKey always use the base key. All calls depend on setKey having run
 * first.
 */
package cn.dallevan.base.security;

import android.util.Base64;

import cn.dallevan.base.utils.Check;

public class CipherManager {
    private static CipherManager INSTANCE = new CipherManager();

    /**
     * Stays -1 until setKey runs, and then holds the version from the most recent call.
     */
    private int version = -1;
    private byte[] key;
    private byte[] nextKey;

    private CipherManager() {
    }

    public static CipherManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the next key when one is set, otherwise the base key; before any setKey this is
     * null.
     */
    private byte[] currentKey() {
        if (nextKey != null) {
            return nextKey;
        }
        return key;
    }

    public int getVersion() {
        return version;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return CipherUtil.encrypt(data, currentKey());
    }

    public String encryptToBase64(byte[] data) throws Exception {
        return new String(Base64.encode(encrypt(data), Base64.DEFAULT));
    }

    /**
     * Encodes the string as UTF-8 bytes before encrypting.
     */
    public String encryptStringToBase64(String str) throws Exception {
        byte[] data = str.getBytes("utf-8");
        return new String(Base64.encode(encrypt(data), Base64.DEFAULT));
    }

    /**
     * Returns null instead of throwing when encryption fails, for example when no key has been set
     * yet.
     */
    public byte[] encryptWithKey(byte[] source) {
        byte[] buff = null;
        try {
            buff = CipherUtil.encrypt(source, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buff;
    }


    public byte[] decryptWithKey(byte[] source) {
        byte[] buff = null;
        try {
            buff = CipherUtil.decrypt(source, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buff;
    }

    /**
     * For example, setKey(1, a) stores a as the base key; a later setKey(2, b) stores b as the
     * next key and sets version to 2, while a stays the base key.
     */
    public void setKey(int tVersion, byte[] theKey) {
        Check.assertTrue(tVersion >= 0 && theKey != null && theKey.length > 0);
        if (key == null) {
            key = theKey;
        } else {
            nextKey = theKey;
        }

        version = tVersion;
    }
}
