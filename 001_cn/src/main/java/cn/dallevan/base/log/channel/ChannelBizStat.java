/*
 * Defines the channel reporting points as enum constants, each pairing a BizType with a numeric
 * business id. Through IStatData, getBizId returns that id unchanged, and getBizType returns the
 * BizType's integer code rather than the enum itself, so reporting code can handle these constants
 * like any other stat data.
 */
package cn.dallevan.base.log.channel;

import cn.dallevan.base.log.BizType;
import cn.dallevan.base.log.IStatData;

/**
 * 渠道相关的上报埋点
 */
public enum ChannelBizStat implements IStatData {

    /**
     * 登录
     */

    LOCAL_LOGIN(BizType.LOCAL,101002),//提供给CP的登录

    REMOTE_LOGIN(BizType.REMOTE,101004),//请求IAP登录接口

    /**
     * 支付
     */
    FT_LOCAL_PAY(BizType.LOCAL, 102001),//SDK发起支付跳转到中间页

    LOCAL_PAY(BizType.LOCAL,102002),//提供给CP的支付

    REMOTE_PAY(BizType.REMOTE,102004),//请求IAPA活动支付接口



    //增加技术类型
    /**
     * 本地登录，技术类
     */
    LOCAL_LOGIN_TECH(BizType.LOCAL,101902),//提供给CP的登录，技术类

    /**
     * 远程登录，技术类
     */
    REMOTE_LOGIN_TECH(BizType.REMOTE,101904),//请求IAP登录接口,技术类

    /**
     * 远程支付，技术类
     */
    REMOTE_PAY_TECH(BizType.REMOTE,102904),//远程支付，技术类

    ;






     // 埋点业务ID
    private int bizId;
    private BizType bizType; // 埋点日志类型

    ChannelBizStat(BizType bizType, int bizId) {
        this.bizType = bizType;
        this.bizId = bizId;
    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public int getBizType() {
        return bizType.getCode();
    }
}
