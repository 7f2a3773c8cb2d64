/*
 * Serializes the map into UTF-8 text, one line per entry, in the map's own iteration order.
 */
package cn.dallevan.gpms.sdk.resource.message;

import cn.dallevan.gpms.sdk.Constants;
import cn.dallevan.gpms.sdk.deps.Base64Utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One "key!!=value\n" line an entry, the value Base64-encoded as the writer's own encryptType is.
 */
public class KVMessageTransfer implements MessageTransfer {
    @Override
    public byte[] transfer(Map<String, String> message) {
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, String> entry : message.entrySet()) {
            lines.append(entry.getKey())
                    .append(Constants.EXTRA_MESSAGE_SECOND_SPLIT)
                    .append(Base64Utils.encode(entry.getValue()))
                    .append(Constants.EXTRA_MESSAGE_FIRST_SPLIT);
        }
        return lines.toString().getBytes(StandardCharsets.UTF_8);
    }
}
