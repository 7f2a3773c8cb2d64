/*
 * Config object bound to the "schemeSettings" section; its list holds the allowed URL prefixes for
 * scheme launches.
 */
package cn.dallevan.ftimpl.h5.scheme;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ConfigObj("schemeSettings")
public class SchemeSettings {
    @SerializedName("schemePrefixWhiteList")
    @Expose
    public List<String> prefixWhiteList;

}
