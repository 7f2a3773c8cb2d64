package cn.dallevan.gpms.sdk.deps;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Utils {

    /**
     * Base64 of the text's UTF-8 bytes, e.g. "2" gives "Mg==".
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
