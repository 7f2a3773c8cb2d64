package cn.dallevan.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a query parameter whose value holds entries of its own, "K:V" separated by commas, as in
 * biz_str=O%3Alandscape.
 */
public class UrlParamParser {

    private UrlParamParser() {
    }

    /**
     * Returns null when the URL has no such parameter.
     */
    public static Map<String, String> getParams(String url, String param) {
        if (url == null || param == null) {
            return null;
        }
        String value = Uri.parse(url).getQueryParameter(param);
        if (value == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String entry : value.split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                params.put(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim());
            }
        }
        return params;
    }
}
