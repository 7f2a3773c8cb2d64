/*
 * Keeps per-plugin records in a java.util.Properties file at the given path; each value is the
 * plugin MD5 and the odex MD5 joined by ~. The constructor loads the file, and a missing file
 * gives an empty record set. readRecord, updateRecord, deleteRecord and odexVerify work only on
 * the in-memory copy, and writeVerify must be called to rewrite the whole file. odexVerify hashes
 * the plugin and compares it against the stored record and the fixed-name dex file in the odex
 * directory, dropping the record on a mismatch.
 */
package cn.uc.gamesdk.preloader.manager.verify;

import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 插件和odex的关联性校验机制
 *
 */
public class OdexVerify {
    private String mVerifyFilePath = null;
    private static final String DELIMITATION = "~";
    private Properties properties = null;

    public OdexVerify(String filePath) {
        mVerifyFilePath = filePath;
        readVerify();
    }

    /**
     * Three outcomes: an absent name gives a record with empty MD5s; a stored value splitting into
     * exactly two parts gives both MD5s; any other stored value returns null. Example: "a~b"
     * yields a and b, while "a~" splits to one element, because split drops trailing empty
     * strings, and so returns null.
     */
    public OdexVerifyData readRecord(String pluginName) {
        OdexVerifyData data = null;

        if (properties.containsKey(pluginName)){
            String md5Sum = properties.getProperty(pluginName);
            String[] spCode = md5Sum.split(DELIMITATION);
            if (spCode.length == 2){
                data = new OdexVerifyData();
				data.mPluginName = pluginName;
                data.mPluginMd5 = spCode[0];
                data.mOdexMd5 = spCode[1];
            }
        } else {
            data = new OdexVerifyData();
			data.mPluginName = pluginName;
        }

        return data;
    }

    private void readVerify() {
        properties = new Properties();
        FileInputStream verifyInput = null;
        File verifyFile = new File(mVerifyFilePath);
        if (verifyFile.exists()){
            try {
                verifyInput = new FileInputStream(verifyFile);
                properties.load(verifyInput);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(verifyInput);
            }
        }
    }

    public void deleteRecord(String pluginName) {
        properties.remove(pluginName);
    }

    public void updateRecord(OdexVerifyData data) {
        // Stored as pluginMd5~odexMd5; an empty odex MD5 makes readRecord return null for this
        // entry later.
        String verifyCode = String.format("%s%s%s", data.mPluginMd5, DELIMITATION, data.mOdexMd5);
        properties.setProperty(data.mPluginName, verifyCode);
    }

    /**
     * Replaces the whole file with the in-memory properties; errors are only printed, so the
     * caller is not told of a failed write.
     */
    public void writeVerify () {
        FileOutputStream verifyOutput = null;

        try {
            verifyOutput = new FileOutputStream(mVerifyFilePath);
            properties.store(verifyOutput, "");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(verifyOutput);
        }
    }

    /**
     * Always overwrites data.mPluginMd5 with the current plugin hash, so the caller can store it
     * via updateRecord. With no stored plugin MD5 it returns false without touching the record.
     * Otherwise it passes only if the plugin hash matches and the dex file exists with the stored
     * odex hash. A dex hash mismatch cleans the dex file, and any failure removes the record from
     * memory.
     */
    public boolean odexVerify(OdexVerifyData data, String pluginPath, String odexPath) {
        boolean pass = false;

        String verifyPluginMd5 = data.mPluginMd5;
        String pluginMd5 = HashUtil.getFileMD5(new File(pluginPath));
        data.mPluginMd5 = pluginMd5;
        if (verifyPluginMd5 != null && !"".equals(verifyPluginMd5)){
            if (pluginMd5.equals(verifyPluginMd5)){
                String odexFileFullPath = odexPath + File.separator + "cn.uc.gamesdk.loader.dex";
                File odexFile = new File(odexFileFullPath);
                if (odexFile.exists()){
                    String odexMd5 = HashUtil.getFileMD5(odexFile);
                    if (data.mOdexMd5.equals(odexMd5)){
                        data.mOdexMd5 = odexMd5;
                        pass = true;
                    } else {
                        FileUtil.clean(odexFileFullPath);
                    }
                }
            }
            if (!pass){
                deleteRecord(data.mPluginName);
            }
        }

        return pass;
    }
}
