/*
 * Invokes a method on a receiver through a native routine, giving that routine a key derived from
 * the signing certificate of the APK at a given path. s1 builds the key with getPublicKeyInfo,
 * puts an extra 0 in front of the caller's arguments, looks up the declared method by the resolved
 * argument types and hands key, method, receiver and arguments to the native call. When no key can
 * be derived, the method is not invoked and null is returned.
 */
package cn.uc.gamesdk.preloader.natives;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;
import cn.uc.gamesdk.preloader.utils.ClassUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;

import java.lang.reflect.Method;

public class S1Helper extends NativeHelper {
    public final static String MODULE_NAME = "sign";
    private final static String CLASS_NAME = S1Helper.class.getSimpleName();

    // 在native层校验签名后调用method
    private native Object C2LNBL9JAGVJAWO(byte[] data, Method method, Object receiver, Object[] args);

    private final static String FILE_NAME = "xcrypt";

    public S1Helper() {
        this.mModuleName = "sign";
        this.mFileName = "xcrypt";
    }

    @KeepMe
    public Object s1(Context ctx, String path, Object receiver, String methodName, Object... args)
            throws NoSuchMethodException, Exception {
        byte[] keyBytes = getPublicKeyInfo(ctx, path);

        Object ret = null;
        if (keyBytes != null) {
            Object[] newargs = new Object[args.length + 1];

            int curIndex = 0;
            // The target method must declare a leading parameter for this 0, e.g. args ("a")
            // become (0, "a").
            newargs[curIndex++] = 0;
            for (Object arg : args) {
                newargs[curIndex++] = arg;
            }

            Class<?>[] types = ClassUtil.resolveArgsTypes(newargs);
            Class<?> subClass = receiver.getClass();
            // getDeclaredMethod searches only the receiver's own class, not its superclasses; a
            // missing method raises NoSuchMethodException to the caller.
            Method method = subClass.getDeclaredMethod(methodName, types);
            method.setAccessible(true);

            ret = C2LNBL9JAGVJAWO(keyBytes, method, receiver, newargs);
        }

        return ret;
    }

    /**
     * 
     * @Title: getPublicKeyInfo
     * @Description: 由APK签名的MD5生成秘钥。
     * @param ctx
     * @param path
     * @return
     */
    private final byte[] getPublicKeyInfo(Context ctx, String path) {
        // The key is the bytes of the MD5 string of the first signature's char form. Any failure,
        // including a null PackageInfo for an unreadable archive, is caught and yields null.
        byte[] maskBytes = null;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            String sigsM = "";
            Signature[] sigs = packageInfo.signatures;
            if (sigs != null && sigs.length > 0) {
                Signature sig = sigs[0];
                sigsM = sig.toCharsString();
                maskBytes = HashUtil.md5(sigsM).getBytes();
            }

        } catch (Throwable ta) {
            ta.printStackTrace();
        }
        return maskBytes;
    }

}
