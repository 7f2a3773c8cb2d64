/*
 * Config switch that ScanRequestAdapter reads to allow or refuse scan login.
 */
package cn.dallevan.scan.qrcode;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("qrCodeScanEnabled")
public class ScanSwitchConfig {

    @Expose
    @SerializedName("open")
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
