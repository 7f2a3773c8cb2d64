/*
 * Makes sure a bundled native library sits in the app's private lib folder with the expected MD5,
 * then loads it. check() first reads a properties list from assets for the chosen ABI, then
 * accepts a local copy whose MD5 matches the list's entry, and otherwise copies the library out of
 * assets and loads that copy. checkList must run before checkExisted because it fills mProperties.
 * The ABI is chosen once per process and cached in a static field, so later instances reuse it.
 */
package cn.uc.gamesdk.preloader.natives;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import cn.uc.gamesdk.preloader.consts.UConst;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 检测SO文件 <p/>
 *        1. 将assets下存储的list文件读到内存中; 2. 读取LIST文件,成功继续, 失败则停止使用SO 3. md5比较, 错误则从assets中取出并load,
 *        成功则load, 失败则重新释放 , 失败则停止使用SO。
 */
public class NativeChecker {
    private final static String CLASS_NAME = NativeChecker.class.getSimpleName(); // 本模块的名称
    private final static String LIST_FILE = "list";

    private Context mCtx = null;
    private final String mSoName;
    private final String mAssetPath; // so文件在Assets下的路径
    private final String mLocalLibPath; // so文件释放到应用私有目录的路径
    private Properties mProperties = null; // 存放list文件配置信息
    private final String mABI;
	private static String sSuitableABI;
    

    public NativeChecker(Context ctx, String soName) {
        this.mCtx = ctx;
        // The library file name wraps the module name, e.g. soName "foo" gives "lib_ucsdk_foo.so",
        // which is the key looked up in the list and the file name in both assets and the local
        // folder.
        this.mSoName = String.format("lib_ucsdk_%s.so", soName);
        this.mAssetPath = "ucgamesdk" + File.separator + "lib";
        // The local folder is a sibling of the files directory under the app data directory, in a
        // subfolder named by UConst.sProductName, then "lib".
        this.mLocalLibPath = ctx.getFilesDir().getParent() + File.separator + UConst.sProductName + File.separator
                + "lib";
        this.mABI = getABI();
    }
    
	/**
	 * Takes the first of the device's primary and secondary ABIs that has a matching subfolder
	 * under the asset lib path. It falls back to "armeabi" when none matches or listing the assets
	 * fails. The result is stored in sSuitableABI, so only the first call lists assets.
	 */
	private String getABI() {
		if (sSuitableABI == null || "".equals(sSuitableABI)) {
			String[] supportABIs = new String[] { Build.CPU_ABI,
					Build.CPU_ABI2 };
			String suitABI = "armeabi";
			try {
				String[] usableABIs = mCtx.getAssets().list(mAssetPath);
				// The labelled break leaves both loops at the first match, so the primary ABI wins
				// over the secondary one when both are present.
				search:
				for (String abi : supportABIs) {
					for (String usableABI : usableABIs) {
						if (abi.equals(usableABI)) {
							suitABI = abi;
							break search;
						}
					}
				}
			} catch (IOException e) {
				LogHelper.instance().e(
						CLASS_NAME,
						"getABI",
						"\u6ca1\u6709\u5408\u9002so\u9002\u914d\u5f53\u524dABI:" + supportABIs[0] + ":"
								+ supportABIs[1], e, 2);
			}
			sSuitableABI = suitABI;
		}
		LogHelper.instance().d(CLASS_NAME, "getABI", "\u4f7f\u7528ABI:" + sSuitableABI);
		return sSuitableABI;
	}

    /**
     * 
     * @Title: check
     * @Description: 检测SO文件
     * @return boolean 成功true，失败false
     */
    public final boolean check() {
        // Short-circuiting sets the order: with no list nothing is loaded, a matching local copy
        // skips release(), and release() runs only when the local copy is missing, mismatched or
        // has no MD5 entry.
        return (checkList() && (checkExisted() || release()));
    }

    /**
     * 
     * @Title: checkList
     * @Description: 校验SO和Assets下LIST的相关信息
     * @return boolean 成功true，失败false
     */
    private final boolean checkList() {
        mProperties = new Properties();
        InputStream input = null;
        AssetManager am = mCtx.getApplicationContext().getAssets();
        // With a '/' separator and ABI "armeabi" this is "ucgamesdk/lib/armeabi/list".
        String listPath = mAssetPath + File.separator + mABI + File.separator + LIST_FILE;

        try {
            input = am.open(listPath);
            mProperties.load(input);
        } catch (IOException e) {
            LogHelper.instance().e(CLASS_NAME, "NativeChecker.checkList", "\u627e\u4e0d\u5230\u5185\u7f6e\u7684" + LIST_FILE + "\u6587\u4ef6:" + listPath, e,
                    2);
            return false;
        } finally {
            StreamUtil.close(input);
        }

        return true;
    }

    /**
     * @Title: checkExisted
     * @Description: 校验SO文件是否存在并且MD5校验正确
     * @return boolean 成功true，失败false
     */
    private final boolean checkExisted() {
        String defMd5 = mProperties.getProperty(mSoName);
        // Without an expected MD5 no local copy is accepted, so check() falls through to
        // release().
        if (defMd5 == null || defMd5.length() <= 0) {
            return false;
        }

        String dataFileName = mLocalLibPath + File.separator + mSoName;
        File saveFile = new File(dataFileName);
        if (saveFile.exists()) {
            String dataMd5 = HashUtil.getFileMD5(saveFile);
            if (dataMd5 != null && dataMd5.equals(defMd5)) {
                load(dataFileName);
                return true;
            } else {
                // A copy whose MD5 differs is deleted so that release() writes a fresh one.
                saveFile.delete();
            }
        }
        return false;
    }

    /**
     * 
     * @Title: release
     * @Description: 释放SO文件到本地，在Assets下的SO的MD5和本地文件MD5不一致
     * @return boolean 成功true，失败false
     */
    private final boolean release() {
        File libFolder = new File(mLocalLibPath);
        // A plain file at the folder path would make mkdirs fail, so it is removed first.
        if (libFolder.exists() && libFolder.isFile()) {
            libFolder.delete();
        }
        if (!libFolder.exists()) {
            if (!libFolder.mkdirs()) {
                LogHelper.instance().e(CLASS_NAME, "release", "\u521b\u5efalib\u76ee\u5f55" + mLocalLibPath + "\u5931\u8d25", null, 2);
                return false;
            }
        }

        InputStream input = null;
        FileOutputStream output = null;
        String assetFileName = mAssetPath + File.separator + mABI + File.separator + mSoName;
        String dataFileName = mLocalLibPath + File.separator + mSoName;
        try {
            input = mCtx.getApplicationContext().getAssets().open(assetFileName);
            // Passing false truncates any existing file instead of appending to it.
            output = new FileOutputStream(dataFileName, false);

            byte[] buf = new byte[1024];
            int readLen = 0;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((readLen = input.read(buf)) > 0) {
                output.write(buf, 0, readLen);
            }
        } catch (IOException e) {
            LogHelper.instance().e(CLASS_NAME, "release", "\u91ca\u653e" + mSoName + "\u5931\u8d25", e, 2);
            return false;
        } finally {
            StreamUtil.close(output);
            StreamUtil.close(input);
        }

        // The freshly copied file is loaded without comparing its MD5 against the list.
        load(dataFileName);
        return true;
    }

    /**
     * 
     * @Title: load
     * @Description: 加载SO
     * @param libPath
     */
    private final void load(String libPath) {
        // A system property keyed by the absolute library path marks it as loaded. Because system
        // properties are process-wide, each path reaches System.load at most once per process,
        // even across NativeChecker instances.
        String strLoadCheck = System.getProperty(libPath, "false");
        if ("true".equals(strLoadCheck)) {
            LogHelper.instance().d(CLASS_NAME, "load", "load " + libPath + " has loaded");
        } else {
            System.load(libPath);
            System.setProperty(libPath, "true");
        }
    }
}
