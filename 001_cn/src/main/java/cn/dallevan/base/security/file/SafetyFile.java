/*
 * Stores a byte file encrypted and checks it against an MD5 recorded under a key name. write
 * encrypts the data, writes it, and on success records the MD5 of the encrypted bytes. read hashes
 * the stored bytes before decrypting and compares that hash with the record; on a mismatch it
 * deletes both the file and the record and returns null. The default encrypter delegates to
 * CipherProvider, and the default keeper keeps hashes in Prefs.OF_VER. Either one can be replaced
 * through its setter.
 */
package cn.dallevan.base.security.file;

import cn.dallevan.base.file.FileSource;
import cn.dallevan.base.security.CipherProvider;
import cn.dallevan.base.security.Md5Util;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.io.InputStream;
import java.io.OutputStream;

public class SafetyFile {
    /**
     * Required: the constructor asserts that it is non-null.
     */
    private FileSource filePath;
    /**
     * Key under which the keeper holds this file's MD5; it must be non-empty.
     */
    private String md5KeyName;
    /**
     * These start as the shared static defaults, and toString tells them apart by reference
     * identity.
     */
    private FileEncrypter encrypter = defaultEncrypter;

    private FileMD5Keeper md5Keeper = defaultMd5Keeper;

    public SafetyFile(FileSource filePath, String md5Name) {
        this.filePath = filePath;
        md5KeyName = md5Name;
        Check.assertTrue(this.filePath != null && !StringUtil.isEmpty(this.md5KeyName));
    }

    /**
     * A null keeper is reported through Check.assertTrue and the current keeper is left in place.
     */
    public void setMd5Keeper(FileMD5Keeper keeper) {
        if (keeper == null) {
            Check.assertTrue(false, "Parameter of keeper cannot be null.");
        } else {
            md5Keeper = keeper;
        }

    }

    /**
     * Same null handling as setMd5Keeper.
     */
    public void setEncrypter(FileEncrypter encr) {
        if (encr == null) {
            Check.assertTrue(false, "Parameter of encrypter cannot be null.");
        } else {
            encrypter = encr;
        }
    }

    public boolean exists() {
        return filePath.exists();
    }

    /**
     * 读取文件
     *
     * @throws Exception e
     */
    public byte[] read() throws Exception {
        // A null stream makes read return null without touching the stored MD5.
        InputStream is = filePath.toInputStream();
        byte[] buff = null;
        if (is != null) {
            buff = StreamUtil.readAndClose(is);

            // The hash covers the stored, still encrypted bytes, matching what write records.
            // Hashing the plaintext on either side would make every read mismatch and delete the
            // file.
            String currentMD5 = Md5Util.md5(buff);
            String lastMD5 = md5Keeper.getMD5(md5KeyName);
            // The comparison ignores letter case. A missing record or any change to the file
            // counts as a mismatch.
            if (!StringUtil.equalsIgnoreCase(currentMD5, lastMD5)) {
                filePath.delete();
                md5Keeper.remove(md5KeyName);
                buff = null;
            } else {
                buff = encrypter.decrypt(buff);
            }
        }
        return buff;
    }

    /**
     * 保存文件
     *
     * @param buff 内容
     * @return bool
     * @throws Exception e
     */
    public boolean write(byte[] buff) throws Exception {
        // The output stream is opened before encrypting, so if encryption throws, an opened stream
        // is not closed here.
        OutputStream os = filePath.toOutputStream();
        buff = encrypter.encrypt(buff);
        boolean bRet = false;
        if (StreamUtil.writeAndClose(buff, os)) {
            // The record is only updated after a successful write and close. A failed write leaves
            // the previous MD5 in place, and the next read will then reject the file.
            md5Keeper.update(md5KeyName, Md5Util.md5(buff));
            bRet = true;
        }
        return bRet;
    }

    /**
     * Persists one MD5 string per file key.
     */
    public interface FileMD5Keeper {
        /**
         * 获取md5
         *
         * @param fileMD5Id id
         * @return md5
         */
        String getMD5(String fileMD5Id);                  //读取MD5

        /**
         * 更新md5
         *
         * @param fileMD5Id id
         * @param md5       md5
         */
        void update(String fileMD5Id, String md5);         //更新MD5

        /**
         * 删除md5
         *
         * @param fileMD5Id id
         */
        void remove(String fileMD5Id);
    }

    /**
     * Two-way transform applied to the file bytes on write and undone on read.
     */
    public interface FileEncrypter {
        byte[] decrypt(byte[] data);

        byte[] encrypt(byte[] data);
    }

    @Override
    public String toString() {
        String ret = "{";

        ret += "File:" + filePath.toString() + "\n";
        ret += "MD5Name:" + md5KeyName + "\n";

        ret += "Encrypter:";
        if (encrypter == defaultEncrypter) {
            ret += "DEFAULT\n";
        } else {
            ret += encrypter.toString() + "\n";
        }

        ret += "MD5Keeper:";
        if (md5Keeper == defaultMd5Keeper) {
            ret += "DEFAULT\n";
        } else {
            ret += md5Keeper.toString() + "\n";
        }

        ret += "}";
        return ret;
    }

    /**
     * Static defaults shared by all instances; they are static, so they exist before any instance
     * field refers to them.
     */
    private static final FileEncrypter defaultEncrypter = new FileEncrypter() {
        @Override
        public byte[] decrypt(byte[] data) {
            return CipherProvider.getInstance().decrypt(data);
        }

        @Override
        public byte[] encrypt(byte[] data) {
            return CipherProvider.getInstance().encrypt(data);
        }
    };

    private static final FileMD5Keeper defaultMd5Keeper = new FileMD5Keeper() {
        @Override
        public String getMD5(String fileMD5Id) {

            // An unknown key returns an empty string, so read treats the file as a mismatch.
            return Prefs.OF_VER.get(fileMD5Id, "");
        }

        @Override
        public void update(String fileMD5Id, String md5) {

            Prefs.OF_VER.put(fileMD5Id, md5);
        }

        @Override
        public void remove(String fileMD5Id) {

            Prefs.OF_VER.remove(fileMD5Id);
        }
    };

    /**
     * Leaves bytes unchanged, so the file is stored as plain data but still MD5-checked.
     */
    public static final class PassThroughEncrypter implements FileEncrypter {

        @Override
        public byte[] decrypt(byte[] data) {
            return data;
        }

        @Override
        public byte[] encrypt(byte[] data) {
            return data;
        }
    }
}
