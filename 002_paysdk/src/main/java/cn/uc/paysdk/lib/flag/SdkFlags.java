package cn.uc.paysdk.lib.flag;

/**
 * 运行标志
 */
public class SdkFlags {
    // 支付数据加载中, 收银台尚未展示
    public static volatile boolean pending = false;
}
