/*
 * Base for native helpers that are created from a type key and then run one of their own methods
 * by reflection. instance maps the keys softlink, sign, crypt and aes to subclasses and builds one
 * through its public no-argument constructor. A caller then stores a method name, parameter types
 * and arguments with init and runs the method with doAction, so init must come first; checkLoad
 * returns the result of a NativeChecker built for mFileName.
 */
package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;

import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.natives.NativeChecker;
import cn.uc.gamesdk.preloader.natives.S1Helper;
import cn.uc.gamesdk.preloader.natives.S2Helper;
import cn.uc.gamesdk.preloader.natives.S3Helper;
import cn.uc.gamesdk.preloader.natives.SoftLinkHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class NativeHelper {

	private static final String CLASS_NAME = NativeHelper.class.getSimpleName();

	protected String mFileName;

	protected String mModuleName;

	private NativeChecker mChecker = null;

	/** 类型名到Helper类的映射 */
	private static final HashMap<String, Class<? extends NativeHelper>> sHelperClasses;

	static {
		sHelperClasses = new HashMap<String, Class<? extends NativeHelper>>();
		sHelperClasses.put("softlink", SoftLinkHelper.class);
		sHelperClasses.put("sign", S1Helper.class);
		sHelperClasses.put("crypt", S2Helper.class);
		sHelperClasses.put("aes", S3Helper.class);
	};

	/**
	 * The checker is built on the first call with that call's context and mFileName, then reused,
	 * so later contexts and later changes to mFileName are ignored.
	 */
	public boolean checkLoad(Context ctx) {
		if (mChecker == null) {
			mChecker = new NativeChecker(ctx, mFileName);
		}
		return mChecker.check();
	}

	/**
	 * An unknown key or a failed constructor call gives null.
	 */
	public static final NativeHelper instance(String type) {
		NativeHelper instance = null;
		if (sHelperClasses.containsKey(type)) {
			Class<? extends NativeHelper> clazz = sHelperClasses.get(type);

			try {
				Constructor<? extends NativeHelper> constructor = clazz.getConstructor();
				instance = constructor.newInstance();
			} catch (Exception e) {
				LogHelper.instance().e(CLASS_NAME, "instance", "获取Helper实例失败", e, 2);
			}

		}
		return instance;
	}

	private String mFuncName = null;
	private Object[] mParams = null;

	// 用于在反射时使用
	private Class<?>[] mParamTypes = null;

	/**
	 * Gives null until init has set a non-empty name and a non-null argument array; null parameter
	 * types are treated as an empty array, which matches a no-argument method.
	 */
	public final Object doAction() {
		Object ret = null;
		if (mFuncName != null && mFuncName.length() > 0 && mParams != null) {
			try {
				// Only methods declared on the runtime subclass itself are found, private ones
				// included; mParamTypes must match their parameter types exactly. A failure is logged
				// and gives null, just like a void method.
				Method invokeMethod = this.getClass().getDeclaredMethod(mFuncName, mParamTypes);
				invokeMethod.setAccessible(true);
				ret = invokeMethod.invoke(this, mParams);
			} catch (NoSuchMethodException e) {
				LogHelper.instance().e(CLASS_NAME, "init", "获取方法:" + mFuncName + " 失败", e, 2);
			} catch (Exception e) {
				LogHelper.instance().e(CLASS_NAME, "doAction", "执行方法: " + mFuncName + " 失败", e, 2);
			}
		}
		return ret;
	}

	/**
	 * Nothing is checked here; paramTypes and the parameters must line up for doAction.
	 */
	public final void init(String funcName, Class<?>[] paramTypes, Object... paramsForInvoke) {
		this.mFuncName = funcName;
		this.mParams = paramsForInvoke;
		this.mParamTypes = paramTypes;
	}

}
