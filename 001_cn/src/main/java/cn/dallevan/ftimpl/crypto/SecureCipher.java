/*
 * Encrypts data with a freshly generated key and IV and returns them with the ciphertext. It
 * decrypts either with a saved CryptoParams or with a raw key and IV. CipherProvider generates the
 * key pair and runs the data cipher. CipherManager turns the key and IV into two strings that are
 * kept on the params.
 */
package cn.dallevan.ftimpl.crypto;

import android.util.Pair;

import cn.dallevan.base.security.CipherManager;
import cn.dallevan.base.security.CipherProvider;
import cn.dallevan.base.security.CryptoParams;

public class SecureCipher {

    /**
     * 随机生成密钥和向量，将二者加密后保存，再用其加密数据
     */
    public Pair<CryptoParams, byte[]> encrypt(String src) throws Exception {
        // getBytes uses the platform default charset, so the decrypted bytes must be decoded with
        // that same charset.
        return encrypt(src.getBytes());
    }

    /**
     * 随机生成密钥和向量，将二者加密后保存，再用其加密数据
     */
    public Pair<CryptoParams, byte[]> encrypt(byte[] src) throws Exception {
        String enKey;
        String enIv;
        CipherProvider.KeySpec keyPair = CipherProvider.getInstance().generateKeySpec();

        // These two strings only become the key and IV names on the params; the data below is
        // encrypted with the raw key and IV.
        enKey = CipherManager.getInstance().encryptToBase64(keyPair.getKey());
        enIv = CipherManager.getInstance().encryptToBase64(keyPair.getIv());
        CryptoParams cryptoParams = new CryptoParams(keyPair.getKey(), keyPair.getIv());
        cryptoParams.setKeyName(enKey);
        cryptoParams.setIvName(enIv);

        byte[] result = CipherProvider.getInstance().encrypt(src, cryptoParams.getKey(), cryptoParams.getIv());
        return Pair.create(cryptoParams, result);

    }

    public byte[] decrypt(byte[] src, CryptoParams cryptoParams) {
        // Null or empty data, or missing params, return null before the provider is called; the
        // overload below passes its arguments straight through.
        if (src == null || src.length == 0 || cryptoParams == null)
            return null;
        return CipherProvider.getInstance().decrypt(src, cryptoParams.getKey(), cryptoParams.getIv());
    }

    public byte[] decrypt(byte[] src, byte[] key, byte[] iv) {
        return CipherProvider.getInstance().decrypt(src, key, iv);
    }

}
