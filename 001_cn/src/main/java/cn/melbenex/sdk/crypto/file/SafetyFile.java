/*
 * Reads and writes a file whose content is encrypted by CryptoManager and checked against an MD5
 * digest kept in a Prefs store. write encrypts, writes the file, then records the digest of the
 * written bytes. read compares the file's digest with the recorded one before decrypting. A file
 * with no recorded digest or changed bytes throws SecurityException.
 */
package cn.melbenex.sdk.crypto.file;

import cn.melbenex.sdk.crypto.CryptoManager;
import cn.melbenex.sdk.io.StreamUtils;
import cn.melbenex.sdk.utils.prefs.Prefs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A file kept encrypted by CryptoManager. The MD5 of what was written is kept in the SDK's prefs
 * under the given key and the path, and a read that finds other bytes fails.
 */
public class SafetyFile {

    private static final Prefs DIGESTS = new Prefs("cn.melbenex.xdatasdk.safety");

    private final String path;
    private final String digestKey;

    public SafetyFile(String path, String key) {
        this.path = path;
        // The prefs key joins the caller's key and the path, so one key used for two paths keeps
        // two digests.
        this.digestKey = key + path;
    }

    public byte[] read() throws Exception {
        // A missing file throws from the FileInputStream constructor; a read error gives null,
        // which leads to SecurityException.
        byte[] stored = StreamUtils.readBytes(new FileInputStream(path));
        if (stored == null || !md5(stored).equals(DIGESTS.getString(digestKey, null))) {
            throw new SecurityException("file changed since it was written: " + path);
        }
        byte[] data = CryptoManager.getInstance().decrypt(stored);
        if (data == null) {
            throw new IOException("cannot decrypt " + path);
        }
        return data;
    }

    public void write(byte[] data) throws Exception {
        byte[] stored = CryptoManager.getInstance().encrypt(data);
        if (stored == null) {
            throw new IOException("cannot encrypt " + path);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(stored);
        }
        // The digest is stored only after the file write succeeds; if the write throws, the old
        // digest stays and a later read of that file fails the check.
        DIGESTS.putString(digestKey, md5(stored));
    }

    private static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        // BigInteger with sign 1 reads the digest as positive, and %032x pads with zeros, giving
        // 32 lowercase hex digits even when the leading byte is zero.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
