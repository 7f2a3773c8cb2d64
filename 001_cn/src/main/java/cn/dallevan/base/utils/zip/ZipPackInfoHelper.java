/*
 * Reads a sub-channel id for the installed package and caches it. Channel values come either from
 * Client.read or from the package's ZIP comment, which is parsed as a header, a length and a
 * Properties block. getSubChannelId tries a PersistStore cache, then an encrypted copy in Prefs,
 * then the package itself, decrypting through decryptChannelId. saveSubChannelId writes the result
 * to PersistStore, and for an empty id picks a fixed fallback based on a channel id in the
 * application meta-data.
 */
package cn.dallevan.base.utils.zip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.security.CipherProvider;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.gpms.sdk.Client;
import cn.dallevan.gpms.sdk.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class ZipPackInfoHelper {

    private static final String TAG = "ZipPackInfoHelper";

    private static class ChannelKeys {

        static final String CHANNEL_KEY = "c";
    }

    private static final String CHANNEL_KEY = ChannelKeys.CHANNEL_KEY;

    private static final String ENCRYPT_TYPE_KEY = "encryptType";

    /**
     * Expected first two bytes of the comment payload, compared as a little-endian short through
     * ZipShort.
     */
    private static final ZipComment.ZipShort HEADER_MAGIC = new ZipComment.ZipShort(0x4D98);

    /**
     * Parses a payload laid out as the two-byte header, a two-byte little-endian length n, n bytes
     * of Properties text, and any trailing bytes as extraData. For a 30-byte payload with n = 20,
     * leftLen is 30 - 2 - 20 - 2 = 6.
     */
    private static class ZipPackInfoOut {
        Properties properties = new Properties();
        byte[] extraData;

        @Override
        public String toString() {
            return "ZipPackInfoOut [properties=" + properties + ", extendData=" + Arrays.toString(extraData) + "]";
        }

        ZipPackInfoOut(byte[] data) throws IOException {
            if (data == null) {
                throw new IOException("data is null");
            }
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);


            int headLength = HEADER_MAGIC.toBytes().length;

            byte[] bytes = new byte[headLength];

            byteBuffer.get(bytes);

            ZipComment.ZipShort zipShort = new ZipComment.ZipShort(bytes);

            if (!HEADER_MAGIC.equals(zipShort)) {
                throw new ProtocolException("unknow protocl [" + Arrays.toString(data) + "]");
            }
            // Requires at least one byte after the length field; a payload of four bytes or fewer
            // throws here.
            if (data.length - headLength <= 2) {
                throw new IOException("data.length is less than 2");
            }
            bytes = new byte[2];
            byteBuffer.get(bytes);
            ZipComment.ZipShort propertiesLengthShort = new ZipComment.ZipShort(bytes);

            int len = propertiesLengthShort.getValue();

            // Checks the declared length against the bytes actually left, so a length of 100 in a
            // 30-byte payload throws instead of underflowing the buffer.
            if (data.length - headLength - 2 < len) {
                throw new IOException("data.length is not right");
            }
            bytes = new byte[len];
            byteBuffer.get(bytes);

            properties.load(new ByteArrayInputStream(bytes));

            int leftLen = data.length - headLength - len - 2;

            if (leftLen > 0) {
                extraData = new byte[leftLen];
                byteBuffer.get(extraData);
            }

        }

    }

    /**
     * 获取zip文件的属性信息
     *
     * @param zipPath Zip的路径
     * @param key     需要获取的Key
     * @return Nullable 仅在读取出错的情况下可能会抛出异常
     */
    public static String readProperty(String zipPath, String key) throws IOException {
        // A missing comment is returned as a missing property rather than an error, while a
        // comment without the header makes the constructor throw ProtocolException.
        byte[] readComment = ZipComment.readComment(zipPath);
        if (readComment == null) {
            return null;
        }
        ZipPackInfoOut zipExternalInfo = new ZipPackInfoOut(readComment);
        Set<Object> keys = zipExternalInfo.properties.keySet();

        for (Object obj : keys) {
            LogHelper.d(TAG, "key:" + obj);
            LogHelper.d(TAG, "value:" + zipExternalInfo.properties.getProperty(obj.toString()));
        }
        return zipExternalInfo.properties.getProperty(key);
    }

    /**
     * 返回Channelid,可能为null 仅在读取出错的情况下可能会抛出异常
     */
    public static String readChannelId(String filePath) throws IOException {
        return readProperty(filePath, CHANNEL_KEY);
    }

    /**
     * 读取加密方式
     */
    public static String readEncryptType(String filePath) throws IOException {
        return readProperty(filePath, ENCRYPT_TYPE_KEY);
    }

    public static String getSubChannelId(Context context) {
        String subChannelId;
        String privateKey = "ftSubChannelKey0";//存储二级渠道号Key
        String privateIv = "ftSubChannelIv00";//存储二级渠道号iv
        try {
            // First tier: a non-empty value cached in PersistStore is returned as it is, without
            // decryption.
            subChannelId = PersistStore.get("ft_sub_channel_id");
            if (!StringUtil.isEmpty(subChannelId)) {
                LogHelper.d(TAG, "读取缓存二级渠道号：" + subChannelId);
            } else {
                // Second tier: Prefs holds the still-encrypted id under the same string that
                // serves as the decryption key; the id is decrypted and written back to
                // PersistStore.
                subChannelId = Prefs.get(privateKey, "");
                boolean isHad = !StringUtil.isEmpty(subChannelId);
                if (isHad) {
                    subChannelId = decryptChannelId(subChannelId, privateKey, privateIv);
                    saveSubChannelId(subChannelId);

                    LogHelper.d(TAG, "读取存储二级渠道号：" + subChannelId);
                } else {

                    LogHelper.StatRecord stat = LogHelper.stat(BizStat.READ_SUBCHANNEL_ID);
                    // Third tier: the id comes from Client.read on the package file, or failing
                    // that from the comment property named by CHANNEL_KEY.
                    subChannelId = readChannelFromGame();
                    if (StringUtil.isEmpty(subChannelId)) {
                        subChannelId = readChannelId(context.getPackageResourcePath());
                    }

                    if (!StringUtil.isEmpty(subChannelId)) {

                        String ch = decryptChannelId(subChannelId, privateKey, privateIv);
                        // The encrypted form is kept in Prefs only when it decrypts to something
                        // non-empty, so a value that fails to decrypt is looked up again on the
                        // next call; the plain result, even if empty, still goes to
                        // saveSubChannelId.
                        if (!StringUtil.isEmpty(ch)) {
                            Prefs.put(privateKey, subChannelId);
                        }
                        saveSubChannelId(ch);
                        subChannelId = ch;

                        stat.success().commit();
                        LogHelper.d(TAG, "读取游戏包本身二级渠道号：" + subChannelId);
                    } else {
                        LogHelper.d(TAG, "do not contains subChannelId");
                        // Passing the empty id lets saveSubChannelId store a fallback chosen from
                        // the meta-data channel id.
                        saveSubChannelId(subChannelId);
                        subChannelId = "";
                        stat.fail().commit();

                    }

                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including IO, protocol or cipher errors, yields an empty string instead
            // of an exception.
            subChannelId = "";
        }
        return subChannelId;
    }

    public static String readChannelFromPath(String path) {
        Result result = Client.read(path);
        String plainResult = "";
        // Returns an empty string when the read fails or has no value map, and null when the map
        // lacks the c key.
        if (result.isSuccess()) {
            Map<String, String> vals = result.getResult().getVal();
            if (vals != null)
                plainResult = vals.get("c");
        }
        return plainResult;
    }

    public static String readChannelFromGame() {
        String gamePath = AppContextHelper.appContext().getPackageResourcePath();
        return readChannelFromPath(gamePath);
    }

    private static void saveSubChannelId(String subChannelId) {
        // Takes the meta-data channel id, passes it through StringUtil.fromHexString and
        // ByteUtil.reverseBit, and reads the bytes as a String for the comparisons below.
        String ch = new String(ByteUtil.reverseBit(StringUtil.fromHexString(getMetaData(AppContextHelper.appContext(), "cn.dallevan.channelId"))));
        // For an empty id, PersistStore gets a fixed value only for two specific channel ids; for
        // any other channel nothing is written, so the next call searches again.
        if (StringUtil.isEmpty(subChannelId)) {
            LogHelper.d(TAG, "subChannelId is null");
            if (TextUtils.equals(ch, "511314")) {
                PersistStore.put("ft_sub_channel_id", "JY_2");
            } else if (TextUtils.equals(ch, "998164")) {
                PersistStore.put("ft_sub_channel_id", "DG_2");
            }
        } else {
            PersistStore.put("ft_sub_channel_id", subChannelId);
            LogHelper.d(TAG, "ch:" + ch);
        }
    }

    /**
     * Returns the string meta-data value under key, an empty string when the package name is not
     * found, and whatever Bundle.getString gives, possibly null, when the key is absent.
     */
    private static String getMetaData(Context context, String key) {
        String ch = "";
    /*获取application下的metadata属性值*/
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                ch = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ch;
    }

    public static String decryptChannelId(String subChannelId, String privateKey, String privateIv) {
        // Base64 decoding runs outside the try, so malformed input throws IllegalArgumentException
        // to the caller, which getSubChannelId catches.
        byte[] encrypted = Base64.decode(subChannelId.getBytes(), Base64.DEFAULT);
        String decrypted;
        try {
            // Decrypts with the key and IV strings as bytes in the platform default charset; an
            // empty result or any exception yields an empty string rather than null.
            decrypted = new String(CipherProvider.getInstance().decrypt(encrypted, privateKey.getBytes(), privateIv.getBytes()));
            if (StringUtil.isEmpty(decrypted)) {
                LogHelper.d("ZipPackInfoHelper", "the subChannelId decode error");
                decrypted = "";
            } else {
                LogHelper.d("ZipPackInfoHelper", "the subChanneId is " + decrypted);
            }
        } catch (Exception e) {
            LogHelper.d("ZipPackInfoHelper", "the subChannelId decode error:" + e.getMessage());
            e.printStackTrace();
            decrypted = "";
        }
        return decrypted;
    }
}
