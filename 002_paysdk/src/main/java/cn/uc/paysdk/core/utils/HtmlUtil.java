/*
 * Converts HTML to styled text in legacy mode; null gives an empty string.
 */
package cn.uc.paysdk.core.utils;

import android.text.Html;

/**
 * HTML文本
 */
public class HtmlUtil {

    public static CharSequence fromHtml(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
