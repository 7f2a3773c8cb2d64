/*
 * Called in order by ChannelProcedure.read until one returns values.
 */
package cn.dallevan.gpms.sdk;

/**
 * 描述: 渠道读取器，读取文件里的渠道信息
 */
public interface ChannelReader {
    Result doRead(String filePath, ChannelContext context);
}
