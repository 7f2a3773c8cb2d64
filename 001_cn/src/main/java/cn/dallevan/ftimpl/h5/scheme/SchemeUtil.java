/*
 * Checks page-supplied scheme URLs against configured prefixes and launches them as view intents.
 * getSchemeWhiteList supplies the prefix list from system config, and matchesSchemeWhiteList tests
 * a URL against it. launchScheme starts the intent without consulting the list itself.
 */
package cn.dallevan.ftimpl.h5.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;

import java.util.List;

/**
 * Scheme调用
 */
public class SchemeUtil {
    /**
     * 判断url是否以scheme白名单中的某个前缀开头
     *
     * @param url             h5提供的scheme
     * @param schemeWhiteList scheme前缀白名单
     * @return 是否合法
     */
    public static boolean matchesSchemeWhiteList(String url, List<String> schemeWhiteList) {
        boolean matched = false;
        if (!StringUtil.isEmpty(url) && schemeWhiteList != null && schemeWhiteList.size() != 0) {
            for (String prefix : schemeWhiteList) {
                if (url.startsWith(prefix)) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * 拉起scheme
     * 统计
     */
    public static void launchScheme(String url, Context context) {
        // An empty URL or a null context returns quietly, with no statistic.
        if (StringUtil.isEmpty(url) || context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a context that is not an activity start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            LogHelper.stat(BizStat.PULL_UP_OTHER_APP_BY_SCHEME).prepare().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 配置的白名单列表
     */
    public static List<String> getSchemeWhiteList() {
        SchemeSettings schemeSettings = SystemConfig.getInstance().getObject(SchemeSettings.class);
        if (schemeSettings == null) {
            // Null when the config returns no settings object; matchesSchemeWhiteList treats a
            // null list as matching nothing.
            return null;
        }
        return schemeSettings.prefixWhiteList;
    }

}
