/*
 * Singleton that keeps the one popup configuration taken from the server JSON, decides whether it
 * is still due, counts shows in persistent preferences and builds the page URL. parseConfig must
 * run first: until it stores an entry, canShow returns false and recordShow does nothing. The
 * stored count is keyed by config id, so a new id starts at zero while a reused id keeps its old
 * count.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class PopupWindowModel {
    private static final String TAG = "PopupWindowModel";
    private static final String CONFIG_LIST_KEY = "popupConfigList";
    /**
     * Null until parseConfigItem assigns it.
     */
    private PopupConfigItem configItem;
    private static final String SHOW_TIMES_PREFIX = "popup_win_show_times_";

    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private static PopupWindowModel INSTANCE = new PopupWindowModel();
    }

    public static PopupWindowModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PopupWindowModel() {
    }

    public boolean canShow() {
        if (configItem == null) {
            return false;
        }

        String configId = configItem.getConfigId();
        String configUrl = configItem.getConfigUrl();
        if (StringUtil.isEmpty(configId) || StringUtil.isEmpty(configUrl)) {
            return false;
        }


        String spKey = SHOW_TIMES_PREFIX + configId;
        int showTimes = Prefs.get(spKey, 0);
        LogHelper.d(TAG, String.format(" 是否需要弹窗 , spKey = %s , 需要showTimes = %d, 已经showTimes = %d ", spKey, configItem.getDisplayTimes(), showTimes));

        // Example: displayTimes 3 with a stored count of 2 gives true; once recordShow raises the
        // count to 3, false. A displayTimes of 0 or less never shows.
        if (showTimes < configItem.getDisplayTimes()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same guards as canShow, so counts are only stored for entries that canShow can
     * accept.
     */
    public void recordShow() {
        if (configItem == null) {
            return;
        }
        String configId = configItem.getConfigId();
        String configUrl = configItem.getConfigUrl();
        if (StringUtil.isEmpty(configId) || StringUtil.isEmpty(configUrl)) {
            return;
        }

        String spKey = SHOW_TIMES_PREFIX + configId;
        int showTimes = Prefs.get(spKey, 0);
        showTimes++;
        Prefs.put(spKey, showTimes);
        LogHelper.d(TAG, String.format(" 保存弹窗显示次数 , spKey = %s , showTimes = %d ", spKey, showTimes));
    }

    /**
     * Appends configValue as URL-encoded query parameters to configUrl. Example: configUrl "page"
     * with values {a="1", b="x y"} gives "page?a=1&b=x+y"; parameter order follows the map's
     * iteration order.
     */
    public String buildUrl() {
        PopupConfigItem item = configItem;
        String configId = item.getConfigId();
        String configUrl = item.getConfigUrl();
        if (StringUtil.isEmpty(configId) || StringUtil.isEmpty(configUrl)) {
            return null;
        }

        String url = configUrl;
        Map<String, String> map = item.getConfigValue();
        if (map != null && map.size() != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            boolean isFirst = true;
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuffer.append("&");
                }

                // Key and value are encoded separately so that '=' or '&' inside them cannot break
                // the query.
                try {
                    stringBuffer.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(map.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            String param = stringBuffer.toString();
            if (!StringUtil.isEmpty(param)) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                // Separator choice: no '?' adds '?'; a '?' with an existing '=' (as in "page?s=1")
                // adds '&'; a bare trailing "page?" gets nothing and becomes "page?a=1".
                if (url.indexOf("?") == -1) {
                    sb.append("?");
                } else if (url.contains("=")) {
                    sb.append("&");
                }

                sb.append(param);

                url = sb.toString();
            }

        }
        return url;
    }

    /**
     * Reads only the popupConfigList array; a null object or a missing array leaves any earlier
     * entry in place.
     */
    public void parseConfig(JsonObject dataJson) {
        if (dataJson != null) {
            JsonArray configListJson = dataJson.getAsJsonArray(CONFIG_LIST_KEY);
            parseConfigItem(configListJson);
        }

    }

    // Only the first entry of the config list is used.
    private void parseConfigItem(JsonArray configListJson) {
        if (configListJson == null || configListJson.size() == 0 || configListJson.get(0) == null) {
            return;
        }

        try {
            // A parse failure is caught and printed, leaving configItem unchanged.
            configItem = new Gson().fromJson(configListJson.get(0), PopupConfigItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
