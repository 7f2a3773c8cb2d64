package cn.dallevan.base.security;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (X.509 bytes, as PublicKeyLoader decodes them): encrypt wraps
 * data for the server, decrypt opens data the server encrypted with its private key.
 */
public class CipherUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private CipherUtil() {
    }

    public static byte[] encrypt(byte[] data, byte[] publicKey) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, publicKey);
    }

    public static byte[] decrypt(byte[] data, byte[] publicKey) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, publicKey);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] publicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
