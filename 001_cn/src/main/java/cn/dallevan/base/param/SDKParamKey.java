package cn.dallevan.base.param;

/**
 * SDK 类和 Channel 进行交互时使用的变量
 */
public class SDKParamKey {

    /********************SDKCallback回调函数所返回值和用作getJavaParam 获取对应参数所使用的Key******************/
    /**
     * 渠道ID
     */
    public static final String STRING_CHANNEL_ID = "channelId";

    /**
     * 用户ID
     */
    public static final String STRING_USER_ID = "userId";

    /**
     * 渠道请求的 Token
     */
    public static final String STRING_TOKEN = "token";

    /**
     * SDK 内部协议参数，主 Activity
     */
    public static final String ACTIVITY_MAIN = "activityMain";

    /**
     * 是否调试模式
     */
    public static final String BOOL_DEBUG = "debug";

    /**
     * 状态码
     */
    public static final String STRING_STATE_CODE = "stateCode";

    /**
     * 状态描述
     */
    public static final String STRING_DESC = "desc";

    /**********************支付相关参数（ payKey: getJavaParam(PAY_KEY, SDKParams)  ********************/

    /**
     * 支付：金额，单位分
     */
    public static final String INT_PAY_AMOUNT = "amount";

    /**
     * 支付：游戏货币, IAP渠道货币
     */
    public static final String INT_PAY_YSDK_BLANCE = "ysdkBlance";

    /**
     * 支付, IAP渠道货币转化比例
     */
    public static final String INT_PAY_YSDK_RATE = "ysdkRate";

    /**
     * 支付：渠道token
     */
    public static final String STRING_PAY_YSDK_TOKEN = "ysdkToken";

    /**
     * 支付：渠道Pf
     */
    public static final String STRING_PAY_YSDK_PF = "ysdkPf";

    /**
     * 支付：渠道pfKey
     */
    public static final String STRING_PAY_YSDK_PFKEY = "ysdkPfKey";

    /**
     * 支付：渠道OpenId
     */
    public static final String STRING_PAY_YSDK_OPENID = "ysdkOpenId";

    /**
     * 支付：渠道AccountType
     */
    public static final String STRING_PAY_YSDK_ACCOUNTTYPE = "ysdkAccountType";

    /**
     * 支付：SDK订单号
     */
    public static final String STRING_FLY_ORDER_ID = "dsOrderId";

    /**
     * 支付：CP订单号
     */
    public static final String STRING_CP_ORDERID = "cpOrderId";

    /**
     * 支付：产品ID
     *
     */
    public static final String STRING_PAY_PRODUCT_ID = "payProductID";

    /**
     * 支付：产品SKU名称
     *
     */
    public static final String STRING_PAY_PRODUCT_NAME = "payProductName";

    /**
     * 支付：产品SKU描述
     *
     */
    public static final String STRING_PAY_PRODUCT_DESCRIBE = "payProductDescribe";

    /**
     * 支付：成功信息描述
     */
    public static final String STRING_PAY_SUCC_MSG = "paySuccMsg";

    /**
     * 支付：失败或取消信息描述
     *
     */
    public static final String STRING_PAY_FAILED_MSG = "payFailedMsg";

    /**
     * 支付：订单的唯一id
     *
     */
    public static final String STRING_PAY_CLIENT_ORDER_EX = "clientOrderEx";

    /**
     * 支付：游戏中发货回调接口
     *
     */
    public static final String STRING_PAY_CALLBACK_URL = "payCallbackURL";

    /**
     * 支付：游戏中发货回调需要业务端透传的参数
     */
    public static final String STRING_PAY_CALLBACK_PARAMS = "payCallbackParams";

    /**
     * 支付：道具库存量, IAPA渠道货币
     */
    public static final String INT_PRODUCT_COUNT = "productCount";

    /**
     * 支付：道具单价, IAPA渠道货币
     */
    public static final String INT_PRODUCT_UNIT_PRICE = "productUnitPrice";

    /**
     * 支付：游戏货币, IAPA渠道货币
     */
    public static final String STRING_GAME_MONEY = "gameMoney";

    /**
     * IAPA支付：方式  0-cash //电子现金  1-mogi //蘑菇币
     */
    public static final String INT_ORDER_FROM = "orderFrom";

    /**
     * IAPA支付：游戏中发货回调接口
     */
    public static final String STRING_GAME_CALLBACK_URL = "gameCallBackUrl";

    /**
     * IAPA支付：日志打印级别
     */
    public static final String STRING_LOG_LEVEL = "logLevel";

    /**********************角色相关参数********************/

    /**
     * 角色相关：区服ID
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ZONE_ID = "zoneId";

    /**
     * 角色相关：区服名
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ZONE_NAME = "zoneName";

    /**
     * 角色相关：账号Role ID
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_ID = "roleId";

    /**
     * 角色相关：职业名
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_PROFESSION_NAME = "roleProfessionName";

    /**
     * 角色相关：Role Name
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_NAME = "roleName";

    /**
     * 角色相关：当前角色等级
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_LEVEL = "roleLevel";

    /**
     * 角色相关：当前角色战力
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_POWER_VALUE = "rolePowerValue";

    /**
     * 角色相关：创建角色时间(s)
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_CREATE_TIME = "roleCreateTime";

    /**
     * 角色相关：字符串类型的好友列表，每个元素之间使用逗号分隔
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_FRIEND_LIST = "roleFriendList";

    /**
     * 角色相关：角色性别 0 女（GG小姐），1 男（GG先生）
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_GENDER = "roleGender";

    /**
     * 角色相关：工会名称
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_UNION_NAME = "unionName";

    /**
     * 角色相关：工会ID
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_UNION_ID = "roleUnionId";

    /**
     * 角色相关：VIP等级
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_VIP_LEVEL = "roleVipLevel";

    /**
     * 角色相关：角色的工会职务id
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_UNION_TITLE_ID = "roleUnionTitleId";

    /**
     * 角色相关：角色的工会职务名称
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_UNION_TITLE_NAME = "roleUnionTitleName";

    /**
     * 角色相关：职业ID
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_ROLE_PROFESSION_ID = "roleProfessionId";


    /**
     * 角色动态数据提交时，提交的时机类型
     * getJavaParam(SUBMIT_GAME_DATA, SDKParams)
     */
    public static final String STRING_OPPORTUNITY_TYPE = "opportunityType";

    //Opportunity type: 角色进入游戏时
    public static final String STRING_OPPORTUNITY_TYPE_ENTERGAME = "enterGame";

    //Opportunity type: 角色升级或等级提升时
    public static final String STRING_OPPORTUNITY_TYPE_UPDATES = "updates";

    //Opportunity type: 创建角色时
    public static final String STRING_OPPORTUNITY_TYPE_CREATEROLE = "createRole";

    //Opportunity type: 退出游戏时
    public static final String STRING_OPPORTUNITY_TYPE_EXITGAME = "exitGame";

    /**
     * 退出游戏
     * getJavaParam(EXIT_GAME, SDKParams)
     */
    public static final String STRING_REASON = "reason";


}
