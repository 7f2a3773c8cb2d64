package cn.dallevan.ftimpl.init.key;

import android.util.Base64;
import android.util.Pair;

import cn.dallevan.base.security.CipherManager;
import cn.dallevan.base.security.CipherProvider;

public class PublicKeyLoader {

    public void applyPublicKey(String data) throws Exception {
        Pair<Integer, byte[]> pair = parsePublicKey(data);
        CipherManager.getInstance().setKey(pair.first, pair.second);
    }

    /**
     * The public key goes in first. If it fails to parse, the exception skips setKeys.
     */
    public void applyKeys(String publicKey, byte[] encryptKey, byte[] iv) throws Exception {
        applyPublicKey(publicKey);
        CipherProvider.getInstance().setKeys(encryptKey, iv);
    }

    // Input format: "<version>|<base64 key>"
    public Pair<Integer, byte[]> parsePublicKey(String data) throws Exception {
        // split takes a regex, so the pipe is escaped. Input with no pipe throws on parts[1], and a
        // non-numeric version throws NumberFormatException.
        String[] parts = data.split("\\|");
        int ver = Integer.parseInt(parts[0]);
        byte[] publicKey = Base64.decode(parts[1], Base64.DEFAULT);
        return Pair.create(ver, publicKey);
    }
}
