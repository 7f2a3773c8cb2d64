/*
 * Chained by ChannelProcedure.check; success with check set continues the chain.
 */
package cn.dallevan.gpms.sdk;

/**
 * 描述:渠道打包的前置文件校验
 */
public interface Checker  {
    Result check(String filePath,ChannelContext context);
}
