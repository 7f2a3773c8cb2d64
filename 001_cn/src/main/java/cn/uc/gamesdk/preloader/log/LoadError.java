/*
 * Failure codes for loading a module; each constant keeps a number that getCode turns into a
 * string, for example "491" for LOAD_PLUG_NOT_FOUND.
 */
package cn.uc.gamesdk.preloader.log;

/*
 * <pre>
 * ===============================
 * 这个类主要用来:  加载模块时出错定义的错误信息
 * ===============================
 * </pre>
 */
public enum LoadError
{
	SIGNHELPER_NOTEXIST(401),
	
	/** 找不到加载模块 **/
	LOAD_PLUG_NOT_FOUND(491),
	
	/** 签名校验错误 **/
	SIGN_VERIFY_FAIL(492),
	
	/** 创建对应sdk的Dispatcher失败 **/
	CREATE_DISPATCHER_FAIL(493),
	
	UNKNOW(400);
	
	private int mCode;
	
	private LoadError(int code) {
		mCode = code;
	}
	
	public String getCode() {
		return String.valueOf(mCode);
	}
}
