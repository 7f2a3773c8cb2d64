/*
 * Response for scan login; the data body is ignored, so only the base status fields matter.
 */
package cn.dallevan.scan.qrcode;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

public class QrLoginResponse extends BaseProtocol {

    @Override
    protected boolean parseData(JsonObject jsonData) {
        return true;
    }
}
