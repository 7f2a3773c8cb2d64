/*
 * Error codes for the update and deploy steps; each constant wraps a number that getCode returns
 * as a decimal string, so VERSION_LOWER yields "411".
 */
package cn.uc.gamesdk.preloader.log;

/*
 * <pre>
 * ===============================
 * 这个类主要用来:  更新过程的错误信息
 * ===============================
 * </pre>
 */
public enum DeployError {
	DOWNLOAD_FAIL(401),
	
	VERSION_LOWER(411),
	
	PARSE_UPDATE_FAIL(421),
	
	/** 拷贝模块文件失败 **/
	MOVE_PLUGS_FAIL(422),
	
	/** 切换软连接失败 **/
	CH_ST_LINK_FAIL(423),
	
	/** 更新校验失败 **/
	UP_VERIFY_FAIL(424),
	
	/** 切换Update软连接失败 **/
	CH_UP_LINK_FAIL(425),
	
	UNKNOW(400);

	private int mCode;
	
	private DeployError(int code) {
		mCode = code;
	}
	
	public String getCode() {
		return String.valueOf(mCode);
	}
}
