package cn.dallevan.gpms.sdk.resource.message;

import java.util.Map;

/**
 * Turns extra channel info into the bytes written beside the channel.
 */
public interface MessageTransfer {
    byte[] transfer(Map<String, String> message);
}
