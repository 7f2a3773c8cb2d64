package cn.dallevan.base.utils;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {

    /**
     * Appends the map's pairs, encoded, to the url's query. A null or empty map leaves the url as
     * it is.
     */
    public static String appendQuery(String url, Map<String, String> query) {
        if (url == null || query == null || query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : query.entrySet()) {
            sb.append(sep).append(Uri.encode(e.getKey())).append('=');
            if (e.getValue() != null) {
                sb.append(Uri.encode(e.getValue()));
            }
            sep = '&';
        }
        return sb.toString();
    }
}
