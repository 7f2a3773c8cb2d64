/*
 * Loads a delegate ISdk from a plugin APK bundled in assets. It first waits on AppInitMonitor,
 * then uses LoaderHelper to extract dallevan/port.apk into the app data directory and read its
 * entry class from meta-data. It builds a DexClassLoader over that APK, with the app's class
 * loader as parent, and instantiates the entry class with the given ISdk and the shared
 * EventPublisher. Every failure returns null instead of throwing.
 */
package cn.dallevan.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import cn.dallevan.app.AppInitMonitor;
import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.utils.StringUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class PortSdkLoader implements ILoader {
    private static final String PORT_NAME = "port";
    private static final String TAG = PortSdkLoader.class.getSimpleName();

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public ISdk loadSdkDelegate(Application ctx, ISdk ftSDK) {

        try {
            // Acquiring and at once releasing waits on AppInitMonitor without keeping it. An
            // interrupt during the wait aborts loading with null.
            AppInitMonitor.getInstance().acquire();
            AppInitMonitor.getInstance().release();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }

        String portEntryClassName = null;
        String portApkPath = null;
        String portOdexPath = null;

        // 1. 拷贝apk文件到data/data/包名/gosdk目录
        LoaderHelper loaderHelper = new LoaderHelper();
        String src = LoaderHelper.SDK_DIR + File.separator + LoaderHelper.PORT_NAME + ".apk";
        // dst is the parent of filesDir plus "dallevan", for example <data dir>/dallevan, and the
        // APK lands there as port.apk.
        String dst = ctx.getFilesDir().getParent() + File.separator + LoaderHelper.SDK_DIR;
        if (!loaderHelper.extractAsset(ctx.getAssets(), src, dst, PORT_NAME + ".apk")) {
            return null;
        }

        // 2. 读取port.apk的入口类
        portEntryClassName = loaderHelper.readEntryClass(ctx, dst + File.separator + PORT_NAME + ".apk");
        if (StringUtil.isEmpty(portEntryClassName)) {
            return null;
        }

        portApkPath = dst + File.separator + PORT_NAME + ".apk";
        // Optimized dex output goes under cacheDir/dallevan/odex, which is created on first use.
        portOdexPath = ctx.getCacheDir() + File.separator + LoaderHelper.SDK_FOLDER + File.separator + "odex";
        File portOdex = new File(portOdexPath);
        if( !portOdex.exists() ) {
            portOdex.mkdirs();
        }

        File portApk = new File(portApkPath);
        // The load goes ahead only if the extracted APK is present at the path the class loader
        // will read.
        if (!portApk.exists()) {
            return null;
        }

        try {
            // Native libraries resolve from the app's own lib directory. The parent loader lets
            // plugin code see the host's ISdk and IEventPublisher types.
            DexClassLoader portDexClassLoader = new DexClassLoader(
                    portApkPath,
                    portOdexPath,
                    ctx.getFilesDir().getParent() + File.separator + "lib",
                    ctx.getClassLoader());

            // 3. 加载port.apk中的入口类
            Class<?> newSdkClass = portDexClassLoader.loadClass(portEntryClassName);

            // 4. 实例化入口类
            Constructor newSdkConstructor = newSdkClass.getConstructor(ISdk.class, IEventPublisher.class);
            // The entry class needs a public constructor taking exactly (ISdk, IEventPublisher),
            // because getConstructor finds only public constructors.
            return (ISdk) newSdkConstructor.newInstance(ftSDK, EventPublisher.instance());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
