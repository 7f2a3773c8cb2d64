/*
 * Acts as a dynamic proxy handler that sends each interface call to the GameSdkProxy method with
 * the same name and parameter types. When GameSdkProxy declares no such method, it calls the same
 * method on the older implementation instead. The constructor sets up LogHelper before logging the
 * preload module version.
 */
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.preloader.Version;
import cn.uc.gamesdk.preloader.log.LogHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * SDK接口的动态代理处理器<br/>
 * 优先调用GameSdkProxy中同名同参数的方法，找不到时回退到旧的接口实现。
 */
public class GameSdkDelegate implements InvocationHandler {
    private static final String CLASS_NAME = GameSdkDelegate.class.getSimpleName();

    /**
     * 老的接口实现类<br/>
     * 新的实现中找不到对应方法时使用
     */
    private Object mOldSdk;

    /**
     * 新的接口实现类<br/>
     */
    private GameSdkProxy mProxySdk;

    public GameSdkDelegate(Object aOldSdk, Context aCon) {
        mOldSdk = aOldSdk;
        mProxySdk = new GameSdkProxy();
        LogHelper.init(aCon);
        LogHelper.instance().i(CLASS_NAME, "<init>", "预加载模块版本号:" + Version.getVersion());
    }

    @Override
    public Object invoke(Object aProxy, Method aMethod, Object[] aObjects) throws Throwable {
        Object retObj;
        try {
            // getDeclaredMethod matches only methods declared on GameSdkProxy itself, so inherited
            // methods also take the fallback path. Exceptions thrown inside the target arrive
            // wrapped in InvocationTargetException and are not caught here.
            Method tMethod = getMethod(aMethod);
            retObj = tMethod.invoke(mProxySdk, aObjects);
        } catch (NoSuchMethodException aE) {
            LogHelper.instance().e(CLASS_NAME, "invoke", "找不到委派方法: " + aMethod.getName(), aE, 2);
            retObj = aMethod.invoke(mOldSdk, aObjects);
        }

        return retObj;
    }

    private Method getMethod(Method aMethod) throws NoSuchMethodException {
        Class<? extends ISdk> tClass = mProxySdk.getClass();
        String tName = aMethod.getName();
        Class<?>[] tParamClass = aMethod.getParameterTypes();
        return tClass.getDeclaredMethod(tName, tParamClass);
    }

}
