/*
 * Called in order by ChannelProcedure.write until one succeeds.
 */
package cn.dallevan.gpms.sdk;

import java.util.Map;

/**
 * 描述:渠道的写入器，写入对应的渠道信息
 */
public interface ChannelWriter {
    Result doWrite(String filePath, byte[] channelInfo,Map<String,String>extraInfo,ChannelContext context);
}
