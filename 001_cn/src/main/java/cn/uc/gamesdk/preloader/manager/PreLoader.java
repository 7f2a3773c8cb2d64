/*
 * Picks a signature-checked loader apk and returns the dispatcher created from it, caching the
 * result in a static singleton. loadBaseLoader runs the steps in order: checkDir builds the update
 * folders and links, and checkVerify checks the stable and update folders. Next the asset version
 * is compared with a pending patch or with the installed version to decide on a reset, then
 * selectLoader picks an apk and getDispatcher hands it to S1Helper. The static sLoadError gets a
 * default before selection, is overwritten by whichever step fails, is logged when no dispatcher
 * results, and is cleared afterwards.
 */
package cn.uc.gamesdk.preloader.manager;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.uc.gamesdk.preloader.consts.UConst;
import cn.uc.gamesdk.preloader.exception.RollbackFailedException;
import cn.uc.gamesdk.preloader.helper.AppContext;
import cn.uc.gamesdk.preloader.helper.AssetHelper;
import cn.uc.gamesdk.preloader.helper.VersionIniHelper;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.log.DeployError;
import cn.uc.gamesdk.preloader.log.LoadError;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.manager.update.Updater;
import cn.uc.gamesdk.preloader.manager.verify.ModulesVerifier;
import cn.uc.gamesdk.preloader.manager.verify.OdexVerify;
import cn.uc.gamesdk.preloader.manager.verify.OdexVerifyData;
import cn.uc.gamesdk.preloader.natives.S1Helper;
import cn.uc.gamesdk.preloader.natives.SoftLinkHelper;
import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

/*
 * <pre>
 * ===============================
 * 这个类主要用来:  把加载器加载到进程中，并返回给sdk。
 * 	加载器是签名校验后加载的，加载器分2种。一种是从assets预置释放到本地的，一种是更新目录中的更新包，
 * 	1，会检查并构建文件目录
 * 	2.检查更新
 * 	3.选择加载器，并根据签名校验结果加载
 * 	4.返回IDispatcher到sdk调用
 * =============================== </pre>
 */
public class PreLoader {

	/**
	 * 配置文件路径
	 */
	private static final String ASSET_SDK_INFO = "ucgamesdk/config/sdk_info.txt";
	
	/**
	 * 产品名称的配置键
	 */
	private static final String KEY_PRODUCT = "product";

	private static final String CLASS_NAME = PreLoader.class.getSimpleName();

	/**
	 * Kept across calls, but rebuilt whenever the previous attempt left no dispatcher, so a failed
	 * load is retried on the next call.
	 */
	private static PreLoader sPreLoader = null;

	private Context mContext;

	private Updater mUpdater;

	/**
	 * 应用的数据目录: /data/data/packagename
	 */
	private String mDataDir;
	/**
	 * 模块在asset中存放的路径。
	 */
	private String mModuleAssetPath;
	/**
	 * 模块安装在本地数据目录中的路径。 在应用的数据目录下，与产品名一致，外加modules目录。 类似
	 * /data/data/packagename/产品名/modules
	 */
	private String mModuleFullPath;
	/**
	 * 稳定版本模块数据目录。modulefullpath下。
	 */
	private String mStableDir;

	private Application mApplication;
	/**
	 * 更新模块数据目录。modulefullpath下。
	 */
	private String mUpdateDir;

	private IDispatcher mLoaderDispatcher;
	/**
	 * Reason for the current load's failure; it only holds a value between the UNKNOW default and
	 * the null reset in loadBaseLoader.
	 */
	private static LoadError sLoadError;

	/**
	 * Only overwrites UConst.sProductName when the asset gives a non-empty name. The constructor
	 * builds mModuleFullPath from sProductName, so this must run before the first loadBaseLoader
	 * call to affect the paths.
	 */
	public static void initProductName(Application application) {
		String product = readProductNameFromAssets(application);
		if (product != null && !product.isEmpty()) {
			UConst.sProductName = product;
		}
	}

	/**
	 * 方法描述：入口方法，选择模块后返回IDispatcher
	 * 
	 * @param application
	 * @return IDispatcher
	 */
	public static final IDispatcher loadBaseLoader(Application application) {
		if (sPreLoader == null || sPreLoader.mLoaderDispatcher == null) {
			sPreLoader = new PreLoader(application);
		}

		// If the SoftLinkHelper check fails, nothing is loaded and the cached null is returned.
		if (sPreLoader.mLoaderDispatcher == null
				&& SoftLinkHelper.instance().checkLoad(sPreLoader.mContext)) {
			// Folders and links must exist before checkVerify and the version reads look inside
			// them.
			sPreLoader.checkDir();
			sPreLoader.checkVerify();

			String assetsVersion = VersionIniHelper
					.getDefaultVersion(sPreLoader.mModuleAssetPath);

			boolean bReset;
			// With a pending patch, a patch that is not newer than the assets is dropped by reset
			// and logged with VERSION_LOWER, while a newer one is applied. Without a patch, reset
			// happens only when the assets are strictly newer than the installed version.
			if (sPreLoader.mUpdater.checkUpdate()) {
				bReset = sPreLoader
						.checkPatchVersion(assetsVersion);
				if (!bReset) {
					sPreLoader.mUpdater
							.applyUpdate(sPreLoader.getPatchVersion());
				} else {
					String downTime = sPreLoader.mUpdater.readFlag(
							sPreLoader.mUpdater.getPatch());
					HashMap<String, String> extra = new HashMap<String, String>();
					extra.put(LogHelper.DIM_KEY_SDKVER,
							sPreLoader.getPatchVersion());
					extra.put(LogHelper.EXTRA_KEY_DOWNTIME,
							downTime);
					// The same extra map is logged twice, the second time with the error code
					// added.
					LogHelper.instance().a(400,
							extra);
					
					// 补丁版本不高于预置版本
					extra.put(LogHelper.EXTRA_KEY_ERRORCODE,
							DeployError.VERSION_LOWER.getCode());
					LogHelper.instance().a(402,
							extra);
				}
			} else {
				bReset = sPreLoader.checkExistVersion(assetsVersion);
			}

			if (bReset) {
				sPreLoader.reset();
			}
			
			// Default reason, replaced by selectLoader, getDispatcher or loadDispatcher when they
			// detect a specific failure.
			sLoadError = LoadError.UNKNOW;
			// 选择模块Loader
			// 被选择后，将被加载到当前环境。
			Pair<String, String> versionPath = sPreLoader.selectLoader();
			String sdkVersion = versionPath.first;
			String loaderApkPath = versionPath.second;
			IDispatcher dispatcher = null;
			if (!TextUtils.isEmpty(loaderApkPath)) {
				/**
				 * 获得回调接口
				 */
				dispatcher = sPreLoader.getDispatcher(loaderApkPath);
			}

			if (dispatcher == null) {
				/**
				 * 获取下载时间
				 */
				String downTime = sPreLoader.mUpdater.readFlag(
						sPreLoader.mUpdater.getUpdates());

				HashMap<String, String> extra = new HashMap<String, String>();
				extra.put(LogHelper.DIM_KEY_SDKVER, sdkVersion);
				extra.put(LogHelper.EXTRA_KEY_DOWNTIME,
						downTime);
				// An empty download time is reported as ever loaded "1"; any recorded time is
				// reported as "0".
				extra.put(LogHelper.EXTRA_KEY_EVER_LOADED,
						TextUtils.isEmpty(downTime)?LogHelper.EXTRA_VALUE_EVER_LOADED_TRUE:LogHelper.EXTRA_VALUE_EVER_LOADED_FALSE);
				LogHelper.instance().a(200,
						extra);

				extra.put(LogHelper.EXTRA_KEY_ERRORCODE,
						sLoadError.getCode());
				LogHelper.instance().a(202,
						extra);
			}
			sLoadError = null;

			sPreLoader.mLoaderDispatcher = dispatcher;
		}
		return sPreLoader.mLoaderDispatcher;
	}

	private PreLoader(Application application) {
		mApplication = application;
		mContext = application.getApplicationContext();
		// Important to call
		AppContext.initContext(mContext);
		mDataDir = mContext.getFilesDir().getParent();
		mModuleAssetPath = UConst.MODULE_PATH;
		mModuleFullPath = new Path(mDataDir).join(UConst.sProductName)
				.join("modules").toString();
		mStableDir = mModuleFullPath + File.separator
				+ UConst.LINK_DIR[0];
		mUpdateDir = mModuleFullPath + File.separator
				+ UConst.LINK_DIR[1];
		mUpdater = new Updater(mModuleFullPath);
	}

	/**
	 * Returns "" rather than null when the file, stream or key is missing: any Throwable is
	 * caught, and the stream is closed in finally.
	 */
	private static String readProductNameFromAssets(Application application) {
		String product = "";
		InputStream in = null;
		try {
			Properties props = new Properties();
			in = application.getAssets().open(ASSET_SDK_INFO);
			if (in != null) {
				props.load(in);
				product = props.getProperty(KEY_PRODUCT);
				if (product == null || product.isEmpty()) {
					product = "";
					LogHelper.instance().d(null, null,
							"Read Product empty");
				}
				LogHelper.instance().d(null, null, "Finally Product:" + product);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(in);
		}
		return product;
	}
	
	/**
	 * 方法描述：经签名校验后回调loadDispatcher，加载选择的模块<br>
	 * 
	 * @param loaderApkPath
	 * @return IDispatcher
	 */
	private final IDispatcher getDispatcher(String loaderApkPath) {
		// Returns null unless the S1Helper check passes and the s1 result is an IDispatcher. This
		// instance, the name of the private loadDispatcher and the apk path are passed to s1, and
		// a NoSuchMethodException is only logged.
		IDispatcher ret = null;

		S1Helper helper = new S1Helper();
		if (helper.checkLoad(mContext)) {
			File file = new File(loaderApkPath);
			String fullname = file.getAbsolutePath();
			String methodName = "loadDispatcher";
			try {
				Object obj = helper.s1(mContext, fullname,
						this, methodName, fullname);

				if (obj instanceof IDispatcher) {
					ret = (IDispatcher) obj;
				} else {
					// A result that is not a dispatcher triggers an update rollback; if that
					// throws RollbackFailedException, the whole module folder is cleaned below.
					mUpdater.applyRollback();
				}
			} catch (NoSuchMethodException e) {
				LogHelper.instance().e(CLASS_NAME, "getDispatcher",
						"\u83b7\u53d6\u56de\u8c03\u65b9\u6cd5:" + methodName + "\u5931\u8d25", e, 2);
			} catch (RollbackFailedException e) {
				LogHelper.instance().e(CLASS_NAME, "getDispatcher",
						"\u56de\u6eda\u5931\u8d25", e, 2);
				FileUtil.clean(mModuleFullPath);
			} catch (Exception e) {
				LogHelper.instance().e(CLASS_NAME, "getDispatcher",
						"\u83b7\u53d6Dispatcher\u5931\u8d25", e, 2);
			}
		} else{
			sLoadError = LoadError.SIGNHELPER_NOTEXIST;
		}
		return ret;
	}

	/**
	 * 方法描述：清空更新目录，并把assets中的模块重新释放到稳定版本目录。
	 * 在assets下的版本高于本地版本时使用，并不是用来做版本更新的。
	 */
	private final void reset() {
		// Clears every UPDATE_DIR subfolder under the module folder before re-releasing the assets
		// into the stable folder.
		for (String subDir : UConst.UPDATE_DIR) {
			String path = mModuleFullPath + File.separator + subDir;
			FileUtil.clean(path);
		}

		ModulesVerifier mv = new ModulesVerifier(mStableDir);
		boolean released = AssetHelper.release(new Path(mModuleAssetPath), new Path(mStableDir));

		// The verify record is only written after a successful release, using calcLastTime's value
		// for the released stable folder.
		if (released) {
			LogHelper.instance().d(CLASS_NAME, "reset", "release OK");
			long lastTime = mv.calcLastTime();
			mv.writeVerify(lastTime);
		}
		
	}

	/**
	 * 方法描述：比较预置版本与补丁版本。 <br>
	 * 如果预置版本不低于补丁版本，返回true
	 * 
	 * @return boolean true-清空update
	 *         false-不用清空
	 */
	private final boolean checkPatchVersion(String assetVersion) {
		// Equal versions compare as 0 here, so a patch equal to the assets also counts as not
		// newer and leads to reset.
		String patchVersion = getPatchVersion();
		// 如果预置版本大于或者等于patch版本
		return VersionIniHelper.compareVersion(assetVersion, patchVersion) >= 0;
	}

	private final String getPatchVersion() {

		String patchDir = mModuleFullPath + File.separator
				+ mUpdater.getPatch();

		return VersionIniHelper.getDataVersion(patchDir);
	}

	/**
	 * 方法描述：加载sdk目录下的版本，与asset中版本比较，如果asset中版本高，返回true <br>
	 */
	private final boolean checkExistVersion(String assetVersion) {
		// The update folder's version wins, and the stable one is read only when the update folder
		// yields an empty string. The assets must be strictly greater, so equal versions keep the
		// installed files.
		String compareVer = "";
		compareVer = VersionIniHelper.getDataVersion(mUpdateDir);
		if ("".equals(compareVer)) {
			compareVer = VersionIniHelper.getDataVersion(mStableDir);
		}

		return VersionIniHelper.compareVersion(assetVersion, compareVer) > 0;
	}

	/**
	 * 方法描述：校验稳定版本文件夹，如果校验不对，重新释放，并且清空update文件夹 <br>
	 * 如果稳定版本校验通过但update文件夹校验不对，也清空update文件夹
	 */
	private final void checkVerify() {
		// If the stable folder fails, the update ini and both folders are wiped and the assets are
		// re-released. If only the update folder fails, just it and the update ini are removed.
		ModulesVerifier mv = new ModulesVerifier(mStableDir);
		if (!mv.verifyDir()) {
			FileUtil.delete(mUpdater.getUpdateIni());
			FileUtil.clean(mUpdateDir);
			FileUtil.clean(mStableDir);
			boolean released = AssetHelper.release(new Path(UConst.MODULE_PATH), new Path(mStableDir));

			if (released) {
				LogHelper.instance().d(CLASS_NAME, "checkVerify", "release OK");
				long lastTime = mv.calcLastTime();
				mv.writeVerify(lastTime);
			}
		} else {
			LogHelper.instance().d(CLASS_NAME, "checkVerify", "verify OK");
			ModulesVerifier verUpdate = new ModulesVerifier(mUpdateDir);
			if (!verUpdate.verifyDir()) {
				FileUtil.delete(mUpdater.getUpdateIni());
				FileUtil.clean(mUpdateDir);
			}
		}
	}

	/**
	 * 方法描述：优先选择update目录下的加载器，否则使用稳定版本目录下的加载器
	 * 
	 * @return Pair 版本号与得到的apk路径
	 */
	private final Pair<String, String> selectLoader() {
		// Prefers the update folder's apk and takes the version from that folder. Otherwise the
		// stable folder's version is returned even when its apk is missing, paired with an empty
		// path and LOAD_PLUG_NOT_FOUND.
		String loaderApkPath = mUpdateDir + File.separator
				+ "cn.uc.gamesdk.loader.apk";

		String version = "";
		File f = new File(loaderApkPath);
		if (f.exists()) {
			version = VersionIniHelper.getDataVersion(mUpdateDir);
		} else {
			version = VersionIniHelper.getDataVersion(mStableDir);
			loaderApkPath = mStableDir + File.separator
					+ "cn.uc.gamesdk.loader.apk";
			f = new File(loaderApkPath);
			if (!f.exists()) {
				loaderApkPath = "";

				LogHelper
						.instance()
						.e(CLASS_NAME,
								"selectLoader",
								"can not find loader plugin: cn.uc.gamesdk.loader.apk", null, 2);
			}
			if(TextUtils.isEmpty(loaderApkPath)){
				sLoadError = LoadError.LOAD_PLUG_NOT_FOUND;
			}
		}
		return Pair.create(version, loaderApkPath);
	}

	private final void checkDir() {
		String rootDir = mModuleFullPath;
		// Each UPDATE_DIR folder is created first so the links below have targets.
		for (String dir : UConst.UPDATE_DIR) {
			String path = rootDir + File.separator + dir;
			FileUtil.checkOrCreate(path);
		}

		// 从第一个不存在的链接目录起，依次重新链接到更新目录
		int firstMissing = UConst.LINK_DIR.length;
		// Links before the first missing one are left alone; from that one on, each link is
		// removed, pointed at the next unused UPDATE_DIR entry in order, and cleaned. For example,
		// if LINK_DIR[0] is missing, every link i is rebuilt to point at UPDATE_DIR[i]. UPDATE_DIR
		// needs at least as many entries as links rebuilt, or remove(0) throws.
		ArrayList<String> updateDirs = new ArrayList<String>(Arrays.asList(UConst.UPDATE_DIR));
		for (int i = 0, len = UConst.LINK_DIR.length; i < len; i++) {
			String path = rootDir + File.separator + UConst.LINK_DIR[i];
			File f = new File(path);
			if (i < firstMissing){
				if(f.exists()){
					continue;
				}else{
					firstMissing = i;
				}
			}
			FileUtil.removeSymlink(f.getAbsolutePath());
			String updateDir = updateDirs.remove(0);
			FileUtil.createSymlink(rootDir + File.separator + updateDir, path);
			FileUtil.clean(path);
		}
	}

	/**
	 * Only signret 1 leads to loading; any other value records SIGN_VERIFY_FAIL and returns null.
	 * Its name is passed to S1Helper.s1 in getDispatcher, and nothing in this class calls it
	 * directly.
	 */
	@TargetApi(14)
	@KeepMe
	private final IDispatcher loadDispatcher(int signret, String loaderApkPath) {
		if (signret == 1) {
			LogHelper.instance().d(CLASS_NAME, "loadDispatcher",  "\u7b7e\u540d\u6821\u9a8c\u6210\u529f");
			// 创建odex目录
			String dataName = mModuleFullPath + File.separator + "odex";

			File f = new File(dataName);
			if (!f.exists()) {
				f.mkdirs();
			}

			boolean optVerified;
			String odexPathFull;
			String fullNameNoext = new File(loaderApkPath).getName();
			String verifyFile = dataName + File.separator
					+ ".verify";

			// The record is keyed by the apk's file name and checked against the apk path and the
			// odex folder.
			OdexVerify preload = new OdexVerify(verifyFile);
			OdexVerifyData data = preload.readRecord(fullNameNoext);

			odexPathFull = dataName + File.separator;
			optVerified = preload.odexVerify(data, loaderApkPath, dataName);

			// The class loader is created before hashing. When the check fails, the MD5 taken
			// below is of the dex file in the odex folder after this load, and the updated record
			// is saved.
			DexClassLoader cl = new DexClassLoader(loaderApkPath, odexPathFull,
					null, getClass().getClassLoader());

			if (!optVerified) {
				String odexFullPath = dataName + File.separator
						+ "cn.uc.gamesdk.loader.dex";
				String md5New = HashUtil.getFileMD5(new File(odexFullPath));
				data.mOdexMd5 = md5New;
				preload.updateRecord(data);
				preload.writeVerify();
			}

			try {
				String cn = String.format("%s.%s", "cn.uc.gamesdk.loader",
						"Dispatcher");
				// Dispatcher must offer a static createInstance(Application, String). A result
				// that is not an IDispatcher is turned into an exception, so both failure paths
				// set CREATE_DISPATCHER_FAIL and fall through to return null.
				Class<? extends IDispatcher> clazz = (Class<? extends IDispatcher>) cl.loadClass(cn);
				Method metA = clazz.getMethod("createInstance",
						new Class[] { Application.class, String.class });
				Object recipient = metA.invoke(null, new Object[] {
						mApplication, loaderApkPath });
				if (recipient instanceof IDispatcher) {
					return (IDispatcher) recipient;
				} else {
					throw new Exception("\u521b\u5efa\u52a0\u8f7d\u6a21\u5757\u4e0a\u4e0b\u6587\u5931\u8d25");
				}
			} catch (Exception e) {
				LogHelper.instance().e(CLASS_NAME, "loadDispatcher", "\u52a0\u8f7d\u6a21\u5757dispatcher\u5931\u8d25", e, 2);
				sLoadError = LoadError.CREATE_DISPATCHER_FAIL;
			}

		} else {
			LogHelper.instance().e(CLASS_NAME, "loadDispatcher", "\u7b7e\u540d\u6821\u9a8c\u5931\u8d25", null, 2);
			sLoadError = LoadError.SIGN_VERIFY_FAIL;
		}
		return null;
	}

}
