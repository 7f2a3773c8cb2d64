/*
 * Supplies the header fields added to log items. populateHeaders fills a static ordered map from
 * PersistStore and Prefs and rebuilds this instance's key array. appenderKeySets returns that
 * array, and getAppenderValue answers each key, reading the account id fresh on every call.
 */
package cn.dallevan.log.aclog;

import cn.melbenex.library.aclog.IAcLogAppender;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 日志中 header 属性拼接器
 *
 */
public class HeaderAppender implements IAcLogAppender {

    // LinkedHashMap 保持字段的插入顺序
    private static final Map<String, String> HEADERS = new LinkedHashMap<String, String>();
    /**
     * Stays null until populateHeaders runs, so appenderKeySets returns null before then.
     */
    private String[] keyArray = null;

    private void buildKeyArray() {
        Set<String> keys = HEADERS.keySet();
        keyArray = new String[keys.size()];
        int i = 0;
        for (String k : keys) {
            keyArray[i++] = k;
        }
    }

    /**
     * 对部分字段进行填充
     */
    public void populateHeaders() {
        // Re-putting the same keys keeps their first insertion order, so repeated refreshes do not
        // reorder the headers.
        HEADERS.put("subchannelid", PersistStore.getOrDefault("ft_sub_channel_id", "").toString());
        HEADERS.put("gameid", ((Object) PersistStore.getOrDefault("ft_game_id", 0)).toString());
        HEADERS.put("channelid", String.valueOf(PersistStore.getOrDefault("ft_channel_id", "")));
        HEADERS.put("ftVerName", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));

        HEADERS.put("gameVerName", PersistStore.getOrDefault("ft_game_ver_name", ""));
        HEADERS.put("channelVerName", PersistStore.getOrDefault("ft_channel_ver", ""));
        HEADERS.put("accountId", Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""));
        buildKeyArray();
    }

    @Override
    public String[] appenderKeySets() {
        return keyArray;
    }

    @Override
    public String getAppenderValue(String headerKey) {
        String val = null;
        // The account id is read from Prefs on each call and matched ignoring case, so a change
        // after the last populateHeaders still shows up. Other keys match exactly, come from the
        // snapshot and give null when absent.
        if ("accountId".equalsIgnoreCase(headerKey)) {
            val = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        } else {
            if (HEADERS.containsKey(headerKey)) {
                val = HEADERS.get(headerKey);
            }
        }
        return val;
    }
}
