/*
 * Reads package metadata through the application context's PackageManager. The two-argument
 * getPackageInfo and isPkgInstalled query it on each call. The one-argument getPackageInfo,
 * getVersionCode and getAllInstalledPackageInfo instead share mPackageInfoList, a list of all
 * installed packages that is loaded on first use under mSyncObj and reloaded only if an earlier
 * load left it null.
 */
package com.brinovio.common.util.pkg;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.brinovio.common.util.ContextManager;
import com.brinovio.common.util.Should;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

	
	/**
	 * Appends the decimal hashCode of each signature in array order, so codes 123 and -45 give
	 * "123-45"; without package info or signatures the result is "unknown".
	 */
	public static String getPackageSignaturesHashCode() {
		String sigHashCode = "unknown";
		PackageInfo packageInfo = getPackageInfo(ContextManager.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
		if(packageInfo != null && (packageInfo.signatures != null) && (packageInfo.signatures.length > 0)) {
			StringBuilder pkgSignature = new StringBuilder();
			Signature[] signatures = packageInfo.signatures;
			for (Signature signature : signatures) {
				pkgSignature.append(signature.hashCode());
			}
			sigHashCode = pkgSignature.toString();
		}
		return sigHashCode;
	}
	
	// 通过包名获取某个PackageInfo
	public static PackageInfo getPackageInfo(String packageName, int flags) {
		// Any failure, such as an unknown package name, is caught and printed, so callers get null
		// rather than an exception.
		PackageInfo packageInfo = null;
		
		try {
			PackageManager packageManager = ContextManager.getApplicationContext().getPackageManager();
			packageInfo = packageManager.getPackageInfo(packageName, flags);
		} catch(Throwable t) {
			t.printStackTrace();
		}
		
		return packageInfo;
	}
	
	// AndroidManifest.Application.cfg.versionCode
	public static int getVersionCode() throws PackageManager.NameNotFoundException {
		// Uses the cached list, so a package missing from it is reported as NameNotFoundException.
		PackageInfo packageInfo = PackageUtils.getPackageInfo(ContextManager.getApplicationContext().getPackageName());
		if(packageInfo != null) {
			return packageInfo.versionCode;
		} else {
			throw new PackageManager.NameNotFoundException();
		}
	}
	
	private static final Object mSyncObj = new Object();
	/**
	 * Loaded with flags 0, so its entries carry no signatures.
	 */
	private static List<PackageInfo> mPackageInfoList;
	private static List<PackageInfo> updateAllInstalledPackageInfo() {
		List<PackageInfo> packageInfoList = null;

		PackageManager packageManager = ContextManager.getApplicationContext().getPackageManager();
		synchronized(mSyncObj) {
			try {
				packageInfoList = packageManager.getInstalledPackages(0);
			} catch(Throwable t) {
				Should.fail(t.toString());
			}
		}
		
		return packageInfoList;
	}
	public static PackageInfo getPackageInfo(String packageName) {
		synchronized(mSyncObj) {
			if(mPackageInfoList == null) {
				mPackageInfoList = updateAllInstalledPackageInfo();
			}
			
			PackageInfo found = null;
			if(packageName != null && mPackageInfoList != null) {
				for (int j = 0; j < mPackageInfoList.size(); j++) {
					PackageInfo pinfo = mPackageInfoList.get(j);
					// Returns the first exact name match; a null name or an unloaded list gives
					// null.
					if (packageName.equals(pinfo.packageName)) {
						found = pinfo;
						break;
					}
				}
			}
			
			return found;
		}
	}
	
	public static List<PackageInfo> getAllInstalledPackageInfo() {
		synchronized(mSyncObj) {
			if(mPackageInfoList == null) {
				mPackageInfoList = updateAllInstalledPackageInfo();
			}
			
			int cachedCount = 0;
			if(mPackageInfoList != null) {
				cachedCount = mPackageInfoList.size();
			}
			
			// Returns a fresh copy without null entries, so callers can change it without altering
			// the cache, though the PackageInfo objects themselves are shared.
			List<PackageInfo> pkgInfolist = new ArrayList<PackageInfo>(cachedCount);
			if(mPackageInfoList != null) {
				for (PackageInfo pInfo: mPackageInfoList) {
					if(pInfo != null) {
						pkgInfolist.add(pInfo);
					}
				}
			}
			
			return pkgInfolist;
		}
	}
	
	
	/**
	 * 判断某个应用是否安装了
	 * 
	 * @param pkgName 应用的包名
	 * @return 是否存在，true表示是，false表示否
	 */
	public static boolean isPkgInstalled(String pkgName) {
		PackageInfo packageInfo = null;
		try {
			// Queries PackageManager directly, so changes made after the cache was loaded are
			// seen; any exception counts as not installed.
			packageInfo = ContextManager.getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
}
