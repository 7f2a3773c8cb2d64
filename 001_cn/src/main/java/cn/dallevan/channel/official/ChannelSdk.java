/*
 * Connects the UC game platform SDK to the base channel lifecycle: init, login, logout, pay, role
 * submission, exit and QR-code scanning. channelInit reads integer ids from manifest metadata,
 * registers a GameSDKReceiver and, once the network is available, posts initSdk to the UI handler.
 * Most platform calls report their outcome later as numbered events on that receiver, which
 * forward to the base success and failure hooks. The outer class and the receiver share the
 * receiver reference, the last order (mProduct, mParams) and orderSrc. A scanned order sets
 * orderSrc, pay reads it, and channelPay clears it.
 */
package cn.dallevan.channel.official;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.channel.official.bean.Product;
import cn.dallevan.channel.official.bean.RoleData;
import cn.dallevan.channel.official.impl.BaseChannelImpl;
import cn.dallevan.channel.official.login.CheckLoginEx;
import cn.dallevan.channel.official.pay.PayScanParser;
import cn.dallevan.base.utils.NetworkUtil;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@KeepMe
public class ChannelSdk extends BaseChannelImpl {

	/**
	 * Action value passed to the platform's execute call to start a scan; the result comes back as
	 * event 30002 or 30001.
	 */
	public static final String GW_METHOD_SCAN = "scanQrCode";
	protected static final String TAG = "officialPackage";
	/**
	 * A new receiver is registered on each channelInit. It is unregistered when the platform
	 * reports init failure or the user picks exit on the no-network dialog.
	 */
	private GameSDKReceiver receiver;
	private Product mProduct; // 支付对象
	private SDKParams mParams; // 支付参数
	private static final String ORDER_SRC_PC = "pc"; // 订单来源
	/**
	 * Empty means no source; the scanned-order event sets it to "pc".
	 */
	private String orderSrc = ""; // 订单来源

	public ChannelSdk(ISdk parent, IEventPublisher publisher) {
		super(parent, publisher);
		LogHelper.d("实例化：" + TAG);
	}
	
	/**
	 * Only the call is made here; scan outcomes arrive at onScanSuccess or onScanFailed. Either
	 * platform exception publishes 20011 with code 901 and the exception message.
	 */
	@Override
	protected void channelScanBusiness(Activity activity) {
		try {
			cn.uc.gamesdk.param.SDKParams params = new cn.uc.gamesdk.param.SDKParams();
			params.put("action", GW_METHOD_SCAN);
			UCGameSdk.defaultSdk().execute(activity, params);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			publish(20011, "scanBusiness", 901, e.getMessage());
		} catch (AliNotInitException e) {
			e.printStackTrace();
			publish(20011, "scanBusiness", 901, e.getMessage());
		}
	}
	
	/**
	 * initCofig runs first so that missing or non-numeric metadata throws and is caught below as
	 * an init failure. screenType is only checked for emptiness; orientation comes from metadata
	 * in getScreen. The receiver is registered before init starts so that events 1 and 2 reach it.
	 */
	@Override
	protected void channelInit(final Activity activity, SDKParams params, String screenType) {
		try {
			// 初始化参数
			initCofig(activity);
			
			if(StringUtil.isEmpty(screenType)){
				String msg = "渠道参数screenType为空";
				LogHelper.i(TAG, "Channel init failed: "+msg);
				channelInitFailed(msg);
				return;
			}

			receiver = new GameSDKReceiver(activity); 
			UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
			ucNetworkAndInitUCGameSDK(activity);
		} catch (Exception e) {
			e.printStackTrace();
			channelInitFailed("初始化异常, "+e.getMessage());
		}
	}

	/**
	 * 初始化配置
	 * 
	 * @param activity
	 */
	private void initCofig(Activity activity) {
		// getMetaString returns null for a missing key, and Integer.valueOf(null) throws
		// NumberFormatException, as does a value such as "abc". channelInit catches it and calls
		// channelInitFailed.
		Constants.Config.CPID = Integer.valueOf(getMetaString(activity, "CPID"));
		Constants.Config.GAMEID = Integer.valueOf(getMetaString(activity, "GAMEID"));
		Constants.Config.SERVERID = Integer.valueOf(getMetaString(activity, "SERVERID"));
	}

	/**
	 * 如果有网络进行初始化操作 如果没有网络提示用户
	 * 
	 * @param activity
	 */
	public void ucNetworkAndInitUCGameSDK(final Activity activity) {
		// 判断网络情况
		if (!NetworkUtil.isNetworkAvailable()) {
			// 当前网络没有连接
			AlertDialog.Builder ab = new AlertDialog.Builder(activity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					activity.startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The init state goes back to NO_INIT and the receiver is dropped, as on the
					// platform's init failure, before 20002 is published. The settings button leaves
					// the state untouched and does not retry init.
					mInitState = InitState.NO_INIT; // 重置初始化状态
					UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
					String msg = "网络未连接";
					LogHelper.i(TAG, "Channel init failed: "+msg);
					publish(20002, msg);
					
				}
			});
			ab.show();
		} else {
			// 当前网络已经连接
			ucSdkInit(activity);
		}
	}

	/**
	 * Reads the ids that initCofig stored in Constants.Config, so it must run after that call.
	 * initSdk is posted to the UI handler, and its result arrives as event 1 or 2. A
	 * missing-activity exception here is only printed, and no failure hook is called.
	 */
	private void ucSdkInit(final Activity activity) {
		// 初始化
		GameParamInfo gpi = new GameParamInfo();
		gpi.setCpId(Constants.Config.CPID);
		gpi.setGameId(Constants.Config.GAMEID);
		gpi.setServerId(Constants.Config.SERVERID);
		gpi.setOrientation(getScreen(activity));
		
		LogHelper.d(TAG, "GameParamInfo:\n"+gpi.toBundleObject().toString());

		final cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
		sdkParams.put("gameParams", gpi);
		if ("debug".equals("release")) { // 调试版本
			sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
		} else if ("dev".equals("release")) { // 测试版本
			sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
			sdkParams.put("httpEnv", "dev");
		} else {
			sdkParams.put("debugMode", Constants.Config.RELEASE);
		}
		String pullupInfo = null;
		try{
			Class<?> ftStartCls = Class.forName("cn.dallevan.FTStart");
			Field field= ftStartCls.getField("pullupInfo");
			// The field is static, so the argument to get is ignored. If cn.dallevan.FTStart or its
			// field is absent, the exception is only logged, pullupInfo stays null, and
			// pullup_info is not sent.
			pullupInfo = (String) field.get(ftStartCls);
			LogHelper.d(TAG, "pullupInfo:"+pullupInfo);
		}catch(Exception e){
			LogHelper.w(TAG, e.getMessage());
		}
		if(!StringUtil.isEmpty(pullupInfo)){
			sdkParams.put("pullup_info", pullupInfo);
		}
		
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Only the exact value "landscape" gives landscape. A missing key (null) or any other value,
	 * e.g. "sensor", gives portrait.
	 */
	private UCOrientation getScreen(Activity activity) {
		String screen = getMetaString(activity, "ali_screen_orientation");
		return "landscape".equals(screen)?UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT;
	}
	
	/**
	 * Any failure gives null and a printed stack trace: an unknown package, a null metaData
	 * bundle, or a missing key, which fails on toString. Values are converted with toString and
	 * trimmed, so a numeric entry 1234 becomes "1234".
	 */
	private String getMetaString(Activity activity, String key) {
		String value = null;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
			value = appInfo.metaData.get(key).toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The login result arrives as event 4 (onLoginSucc) or 5 (onLoginFail). The outer catch only
	 * covers failures while posting the runnable.
	 */
	@Override
	protected void channelLogin(final Activity activity) {
		try {
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
						try {
							UCGameSdk.defaultSdk().login(activity, null);
						} catch (AliLackActivityException e) {
							e.printStackTrace();
							channelLoginFailed("登录异常");
						} catch (AliNotInitException e) {
							e.printStackTrace();
							channelLoginFailed("登录异常");
						}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			channelLoginFailed("登录异常");
		}
	}
	
	/**
	 * Packs extra order data into one JSON string under clientOrderEx. A normal order gives
	 * {"isGwSdk":"true"}. After a scanned order it gives
	 * {"isGwSdk":"true","orderSrc":"pc","pcRoleInfo":{...}}. orderSrc is read here, before
	 * channelPay clears it. The finally block hands params to the base pay even when building the
	 * JSON throws.
	 */
	@Override
	public void pay(Activity activity, SDKParams params) {
		try {
			JSONObject jsonObj = new JSONObject();
			String isGwSdk = "true"; // 重要
			jsonObj.put("isGwSdk", isGwSdk);

			if (!TextUtils.isEmpty(orderSrc)) {
				jsonObj.put("orderSrc", orderSrc);
			}
			if (ORDER_SRC_PC.equals(orderSrc)) {
				JSONObject roleInfo = params.get("pcRoleInfo", new JSONObject());
				jsonObj.put("pcRoleInfo", roleInfo);
			}
			LogHelper.d(TAG, jsonObj.toString());
			params.put("clientOrderEx", jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// must invoke super method
			super.pay(activity, params);
		}
	}

	/**
	 * Runs in two UI posts. The first reads APP_NAME and builds the parameter map, and fails the
	 * order without calling the platform if the name is empty. The second makes the platform pay
	 * call. The outcome arrives as event 7 or 8.
	 */
	@Override
	protected void channelPay(final Activity activity, final Product product, final SDKParams params) {
		// These are kept so that the pay result events 7 and 8 can report against the most recent
		// order, since those events do not carry it.
		mProduct = product;
		mParams = params;
		orderSrc = ""; // 清空订单来源

		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String appname = getMetaString(activity, "APP_NAME");
					if(StringUtil.isEmpty(appname)){
						channelPayFailed(params, product.getOrderID(), "支付参数错误：appname为空");
						return;
					}
					
					Map<String, String> preParams = new HashMap<String, String>();
					// 应用名称，不得为空
					preParams.put("app_name", appname);
					// 订单金额（元）
					preParams.put("order_amount", Float.valueOf(product.getAmount()/100.0f).toString());
					// 商品描述
					preParams.put("product_name", product.getProductName());
					// 订单号
					preParams.put("cp_order_id", product.getOrderID());

					cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
					Map<String, Object> map = new HashMap<String, Object>();
					map.putAll(preParams);
					sdkParams.putAll(map);
					
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								UCGameSdk.defaultSdk().pay(activity, sdkParams);
							} catch (AliLackActivityException e) {
								e.printStackTrace();
								channelPayFailed(params, product.getOrderID(), "支付异常");
							} catch (AliNotInitException e) {
								e.printStackTrace();
								channelPayFailed(params, product.getOrderID(), "支付异常");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.i(TAG, "Channel pay catch");
					channelPayFailed(params, product.getOrderID(), "支付异常");
				}	
			}
		});
	}

	/**
	 * Errors are only printed. The result arrives as event 13, which calls channelLogoutSuccess,
	 * or event 14, which only logs.
	 */
	@Override
	protected void channelLogout(final Activity activity) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().logout(activity, null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The occasion branches do nothing. Role data is uploaded for any occasion whenever params is
	 * not null, and upload errors are only printed.
	 */
	@Override
	protected void channelSetRoleData(Activity activity, RoleData roleData, SDKParams params) {
		
		if (roleData.getOccasion().equals("createRole")) {
			// 创建角色
		} else if (roleData.getOccasion().equals("enterGame")) {
			// 进入游戏
		} else if (roleData.getOccasion().equals("updates")) {
			// 升级
		}
		
		if(params!=null){
			try {
				// 上传角色数据
				submit(params, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each field defaults to an empty string. For roleLevel or roleCreateTime, Long.valueOf("") or
	 * a non-numeric value throws NumberFormatException, which the two catches here do not handle.
	 * It reaches channelSetRoleData's catch, and nothing is submitted. A value of "30" becomes
	 * 30L.
	 */
	private void submit(SDKParams params,Activity activity){
		try {
			String roleid = params.get("roleId", "");  // 必填 此角色id为cp对该角色的唯一标识
			String rolename = params.get("roleName", ""); // 必填
			String rolelevel = params.get("roleLevel", ""); // 必填
			String roleCtime = params.get("roleCreateTime", ""); // 必填
			String zoneid = params.get("zoneId", ""); // 必填
			String zonename = params.get("zoneName", ""); // 必填

			cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
			sdkParams.put("roleId", roleid);
			sdkParams.put("roleName", rolename);
			sdkParams.put("roleLevel", Long.valueOf(rolelevel));
			sdkParams.put("roleCTime", Long.valueOf(roleCtime));
			sdkParams.put("zoneId", zoneid);
			sdkParams.put("zoneName", zonename);
			UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The platform shows its own exit flow. Confirming gives event 15, which calls mahatmaExit
	 * with empty params, and cancelling gives event 16, which calls channelExitFailed.
	 */
	@Override
	protected void channelExit(Activity activity, SDKParams sdkParams) {
		try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			channelExitFailed();
		} catch (AliNotInitException e) {
			e.printStackTrace();
			channelExitFailed();
		}
	}
	
	@Override
	protected void mahatmaExitSuccess() {
	}

	/**
	 * 统一登录成功处理逻辑
	 * 
	 * @param activity
	 * @param token 渠道token
	 */
	private void notifyFTLoginSucc(Activity activity, String token) {
		CheckLoginEx checkLoginEx = new CheckLoginEx();
		checkLoginEx.mChannelToken = token;
		String objCheckLoginEx = GsonUtil.gson().toJson(checkLoginEx, CheckLoginEx.class);
		SDKParams sdkParams = new SDKParams("activityMain", activity);
		sdkParams.put("objCheckLoginEx", objCheckLoginEx);
		channelLoginSuccess(sdkParams);
	}
	
	public class GameSDKReceiver extends SDKEventReceiver {
		private Activity activity;
		
		public GameSDKReceiver(Activity activity) {
			this.activity = activity;
		}

		/**
		 * 初始化成功事件
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			channelInitSuccess();
		}

		/**
		 * 初始化失败事件
		 */
		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			LogHelper.d(TAG, "receive official sdk ON_INIT_FAILED:" + data);
			// The receiver is dropped on failure. A new channelInit registers a fresh one.
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver); // 初始化失败时注销事件接收器
			channelInitFailed(data);
		}

		/**
		 * 登录成功事件
		 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			notifyFTLoginSucc(activity, sid);
		}
		/**
		 * 登录失败事件
		 */
		@Subscribe(event = 5)
		private void onLoginFail(String msg){
			channelLoginFailed(msg);
		}

		/**
		 * 注销成功事件
		 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			channelLogoutSuccess(activity);
		}

		/**
		 * 注销失败事件
		 */
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			LogHelper.d(TAG, "logout failed!");
		}
		
		/**
		 * 退出成功
		 */
		@Subscribe(event=15)
		private void onExit(String msg){
			mahatmaExit(activity, new SDKParams());
		}
		
		/**
		 * 退出失败
		 */
		@Subscribe(event=16)
		private void onExitCanceled(String msg){
			channelExitFailed();
		}
		
		/**
		 * 支付成功事件
		 */
		@Subscribe(event = 7)
		private void onCreateOrderSucc(String data) {
			LogHelper.d(TAG, "支付成功");
			// Reports against the order saved by the latest channelPay, since the event data is
			// not used.
			channelPaySuccess(mParams,  mProduct.getOrderID());
		}

		/**
		 * 支付取消事件
		 */
		@Subscribe(event = 8)
		private void onPayUserExit(String data) {
			LogHelper.i(TAG, "支付取消:" + data);
			// The platform's data text is appended to the failure message for the last saved
			// order.
			channelPayFailed(mParams,  mProduct.getOrderID(), "支付取消:" + data);
		}
		
		/**
		 * "auth" publishes 20010. "order" marks orderSrc as "pc", parses the scan data into pay
		 * params, flags isFromScan, attaches the parsed role JSON, and runs pay so that pcRoleInfo
		 * is added to clientOrderEx. Any other type publishes 20011 with code 303. Any throwable,
		 * such as a parse failure, publishes 20011 with code 304.
		 */
		@Subscribe(event = 30002)
		private void onScanSuccess(String type, cn.uc.gamesdk.param.SDKParams sdkParams){
			try {
				if("auth".equals(type)){
					LogHelper.d("ChannelSdk", "扫码成功!");
					publish(20010, "scanBusiness");
				} else if("order".equals(type)){
					orderSrc = ORDER_SRC_PC; // 做支付时，需加入订单来源
					String data = sdkParams.get("data", null);
					LogHelper.d("ChannelSdk", "扫码支付成功"+data);
					SDKParams params = PayScanParser.parsePayScanDetail(data);
					params.put("isFromScan", true);
					params.put("pcRoleInfo", PayScanParser.parseRoleJsonStr(data));
					pay(activity, params);
				}
				else{
					String errMsg = "扫码失败，类型不正确!";
					LogHelper.w(TAG, errMsg);
					publish(20011, "scanBusiness", 303, errMsg);
				}
			} catch (Throwable ex) {
				LogHelper.w(TAG, "扫码失败，"+ex.getMessage()+ex.getMessage());
				publish(20011, "scanBusiness", 304, ex.getMessage());
			}
		}
		
		/**
		 * All three branches publish the same 20011 event with the platform's code and message and
		 * differ only in the log line.
		 */
		@Subscribe(event = 30001)
		private void onScanFailed(String type, int errCode, String errMsg){
			if("auth".equals(type)){
				LogHelper.d(TAG, "扫码登录失败!"+errCode+errMsg);
				publish(20011, "scanBusiness", errCode, errMsg);
			}else if("order".equals(type)){
				LogHelper.d(TAG, "扫码支付失败!"+errCode+errMsg);
				publish(20011, "scanBusiness", errCode, errMsg);
			}else{
				LogHelper.w(TAG, "扫码类型失败!"+errCode+errMsg);
				publish(20011, "scanBusiness", errCode, errMsg);
			}
		}
	}

}
