/*
 * Exposes native routines that create, read and remove links. The helper is created lazily and
 * held through a weak reference.
 */
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

import java.lang.ref.WeakReference;

public class SoftLinkHelper extends NativeHelper {
    public final static String MODULE_NAME = "softlink";
    public native boolean createLink(String pathDes, String pathSrc);
    public native String readLink(String pathDes);
    public native boolean removeLink(String pathDes);
    private final static String FILE_NAME = "softlink";
    private final static String CLASS_NAME = SoftLinkHelper.class.getSimpleName();
    
    private SoftLinkHelper() {
    	this.mModuleName = "softlink";
    	this.mFileName = "softlink";
    }
    
    private static WeakReference<SoftLinkHelper> instance = null;
    
    /**
     * Returns the cached helper while it is still reachable elsewhere, and builds a new one after
     * it has been collected, so callers may receive different objects over time.
     */
    @KeepMe
    public static final SoftLinkHelper instance() {
    	SoftLinkHelper helper = instance == null ? null : instance.get();
    	if(helper == null) {
    		helper = new SoftLinkHelper();
    		instance = new WeakReference<SoftLinkHelper>(helper);
    	}
    	return helper;
    }
}
