/*
 * Helpers for loading an SDK shipped as an APK in assets. extractAsset copies an asset into a
 * directory only when "dallevan/list" gives it an MD5, and skips the copy when a file with that
 * MD5 is already there. readEntryClass reads the "entry-class" meta-data of an APK archive.
 * md5OfFile and toHex produce the lowercase hex MD5 that is compared with the list entry.
 */
package cn.dallevan.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

class LoaderHelper {
    /**
     * Both constants hold "dallevan". extractAsset reads the list under SDK_DIR but the file
     * itself under SDK_FOLDER, so changing one alone splits those lookups.
     */
    final static String SDK_DIR = "dallevan";
    final static String SDK_FOLDER = "dallevan";
    final static String PORT_NAME = "port";
    private final static String LIST_FILE = "list";
    private static final String TAG = LoaderHelper.class.getSimpleName();
    /**
     * @brief 从assets目录拷贝文件
     */
    public final boolean extractAsset(
            AssetManager am,
            String srcPath,
            String dstPath,
            String fileName) {
        // Returns true when the destination already matches the listed MD5 or the copy finished.
        // Returns false if the list cannot be read, has no usable entry, or the copy throws.
        Properties properties = new Properties();
        InputStream input = null;
        FileOutputStream output = null;

        String assetPath;
        try {
            // "dallevan/list" is a properties file that maps each file name to its expected MD5. A
            // file with no entry, or an empty one, is never extracted.
            assetPath = SDK_DIR + File.separator + LIST_FILE;
            input = am.open(assetPath);
            properties.load(input);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed here so that input can be reused for the asset copy below.
            this.closeQuietly(input);
        }

        String md5 = properties.getProperty(fileName);
        if (md5 != null && !"".equals(md5)) {
            String libPath = dstPath + File.separator + fileName;
            File file = new File(libPath);
            // A file whose digest differs, or cannot be computed (null), is deleted and rewritten.
            // A matching file returns true without copying.
            if (file.exists()) {
                if (TextUtils.equals(this.md5OfFile(file), md5)) {
                    return true;
                }

                file.delete();
            }

            File libFolder = new File(dstPath);
            if (!libFolder.exists()) {
                libFolder.mkdirs();
            }

            assetPath = SDK_FOLDER + File.separator + fileName;

            try {
                input = am.open(assetPath);
                // The false argument truncates any existing file rather than appending to it.
                output = new FileOutputStream(libPath, false);
                byte[] buffer = new byte[1024];

                while (true) {
                    int len = input.read(buffer);
                    // A read of -1 marks the end of the asset and ends the copy.
                    if (len <= 0) {
                        break;
                    }
                    output.write(buffer, 0, len);
                }

                return true;
            } catch (IOException e) {
                LogHelper.e("LoaderHelper", "Copy asset " + assetPath + " failed: " + e);
            } finally {
                this.closeQuietly(output);
                this.closeQuietly(input);
            }
            return false;
        } else {
            // Reached when the list has no entry, or an empty one, for fileName; assetPath still
            // holds the list path at this point.
            LogHelper.e("LoaderHelper", "Read asset " + assetPath + " failed.");
        }
        return false;
    }

    /**
     * @brief 从apk中读取sdk的入口类
     */
    public final String readEntryClass(Context ctx, String apkPath) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
            // Any failure, such as a null PackageInfo for an unparsable archive or absent
            // meta-data, is caught and yields null.
            return pi.applicationInfo.metaData.getString("entry-class");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a non-file or on any read error, which extractAsset treats as a mismatch.
     */
    private String md5OfFile(File file) {
        if(file.isFile()) {
            byte[] buffer = new byte[1024];

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);

                int len;
                // Reads 1024-byte chunks until -1, then closes the stream and returns the hex
                // digest.
                do {
                    len = in.read(buffer, 0, 1024);
                    if(len == -1) {
                        in.close();
                        return this.toHex(digest.digest());
                    }

                    digest.update(buffer, 0, len);
                } while(true);
            } catch (Throwable e) {
                ;
            }
        }

        return null;
    }

    private String toHex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int len = bytes.length;
        char[] hex = new char[len * 2];

        for(int i = 0; i < len; ++i) {
            byte b = bytes[i];
            // Each byte becomes two chars, high nibble first. Byte 0xAB is negative as a Java byte
            // and widens to 0xFFFFFFAB; >>> 4 then & 15 gives 0xA, so the output is "ab".
            hex[i * 2] = hexDigits[b >>> 4 & 15];
            hex[i * 2 + 1] = hexDigits[b & 15];
        }

        return new String(hex);
    }
}
