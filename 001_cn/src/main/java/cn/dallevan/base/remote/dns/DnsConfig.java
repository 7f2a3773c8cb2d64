/*
 * Gson-mapped config object tagged httpDnsEnabled; the JSON field "open" sets enabled, which stays
 * true when the field is absent.
 */
package cn.dallevan.base.remote.dns;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("httpDnsEnabled")
public class DnsConfig {
    @SerializedName("open")
    @Expose
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
