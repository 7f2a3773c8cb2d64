/*
 * Classifies URLs for the H5 layer by matching them against a host white-list regex that is built
 * when the singleton is created. The constructor reads the "urlWriteList" string from the local
 * system config and parses it as a JSON array of host names. It then compiles those hosts into the
 * static whitePattern; an unreadable or empty list falls back to DEFAULT_HOSTS. getUrlType checks
 * for empty input, then the white-list pattern, then the black-list check, in that order. As a
 * result, a URL that matches the white list is never reported as black-listed.
 */
package cn.dallevan.ftimpl.h5;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.GsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class UrlSecurityHelper {
    private static final String LOG_TAG = "UrlSecurityHelper";
    /**
     * Used in place of the configured hosts whenever the config yields no entries, so the pattern
     * always has at least one host alternative.
     */
    private static final String[] DEFAULT_HOSTS = {"portal.example","gamecenter.example"};
    /**
     * Static and written only by updateWhitePattern; it stays null if compilation fails, and
     * matchesWhiteList then reports no match.
     */
    private static Pattern whitePattern = null;

    public static final int TYPE_WHITE_LIST = 1;
    /**
     * 每一个在黑名单和白名单都未指定的类型
     */
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_BLACK_LIST = 3;
    public static final int TYPE_EMPTY = 4;

    private static UrlSecurityHelper instance;

    /**
     * Lazily creates the single instance; the white list is loaded only in the constructor, so
     * later config changes are not picked up by an existing instance.
     */
    public static UrlSecurityHelper getInstance(){
        if (instance == null) {
            instance = new UrlSecurityHelper();
        }
        return instance;
    }

    private UrlSecurityHelper(){
        loadWhiteList();
    }

    private void loadWhiteList() {

        JSONArray whiteArray = null;
        try {
            String urlWhiteList = loadWhiteListConfig();

            if (!TextUtils.isEmpty(urlWhiteList)){
                whiteArray = new JSONArray(urlWhiteList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing key, an empty string or a JSON parse failure all leave whiteArray null, which
        // counts as zero hosts and leads to the defaults.
        int nWhiteCount = (whiteArray == null ? 0 : whiteArray.length());

        String[] whiteHosts = null;
        if (nWhiteCount > 0){
            whiteHosts = new String[nWhiteCount];
            for (int i = 0; i < nWhiteCount; ++i) {
                whiteHosts[i] = whiteArray.optString(i);
            }
        }
        updateWhitePattern(whiteHosts);
    }

    public String getPatternString(){
        return whitePattern.toString();
    }

    public int getUrlType(String inputUrl){
        if (inputUrl == null || inputUrl.length() == 0){
            return TYPE_EMPTY;
        }
        if (matchesWhiteList(inputUrl)){
            return TYPE_WHITE_LIST;
        }
        if (isBlackListed(inputUrl)){
            return TYPE_BLACK_LIST;
        }
        return TYPE_OTHER;
    }

    private boolean matchesWhiteList(String urlString) {
        if (urlString == null || whitePattern == null){
            return false;
        }
        Matcher match = whitePattern.matcher(urlString);
        if (match != null && match.find() && match.start() == 0) {
            return true;
        }
        return false;
    }

    // no black list is configured, so nothing is ever black listed
    private static boolean isBlackListed(String urlString) {
        return false;
    }

    private static void updateWhitePattern(String[] whiteList){
        // A null or empty list switches to the defaults, which also guarantees that the trailing
        // '|' removed below exists.
        if (whiteList == null || whiteList.length == 0){
            whiteList = DEFAULT_HOSTS;
        }

        StringBuilder sbUrlWhite = new StringBuilder();
        // RegEx1 to match the domain string
        String urlWhiteRegEx1 = "(\\b((http|https|Http|Https):\\/{2})?([0-9a-z_-]+\\.)*(";
        sbUrlWhite.append(urlWhiteRegEx1);
        int numHosts = whiteList.length;
        for (int i=0; i<numHosts; ++i){
            // Escapes dots so that "portal.example" matches only a literal dot, not any character.
            String host = whiteList[i].replace(".", "\\.");
            sbUrlWhite.append('(').append(host).append(')').append('|');
        }
        sbUrlWhite.deleteCharAt(sbUrlWhite.length() - 1); // remove the last '|'
        // The lookahead requires the host, plus an optional :port, to be followed by '/', '?', '#'
        // or the end of the string, so "portal.example.other.test" does not match.
        sbUrlWhite.append(')').append("(:\\d+)?(?=[/?#]|$))"); // port and end of host
        // Compile pattern of white list.
        try{
            whitePattern = Pattern.compile(sbUrlWhite.toString());
            LogHelper.d(LOG_TAG, "white:"+sbUrlWhite.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d("updateWhiteRegexStr failed:" + e);
        }
    }

    /**
     * Returns the raw string value of "urlWriteList", which must itself hold JSON array text such
     * as ["a.example","b.example"]. Returns null when the config or key is missing or when reading
     * it throws.
     */
    private String loadWhiteListConfig(){
        String urlWhiteList = null;
        try {
            JsonObject localConfig = SystemConfig.getInstance().getLocalConfig();
            if (localConfig != null) {
                localConfig = GsonUtil.toJsonObject(localConfig.toString());
                if (localConfig != null){
                    JsonElement jsonElement = localConfig.get("urlWriteList");
                    if (jsonElement != null) {
                        urlWhiteList = jsonElement.getAsString();
                        LogHelper.d("UrlSecurityHelper", "urlWhiteList:\n" + urlWhiteList);
                    }
                }
            }
        } catch (Exception e){e.printStackTrace();}

        return urlWhiteList;
    }
}
