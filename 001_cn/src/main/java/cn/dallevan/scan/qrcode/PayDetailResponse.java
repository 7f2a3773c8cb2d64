/*
 * Keeps the data object of the pay detail response as raw JSON text, or "{}" when it is absent,
 * for PayDataParser to read later.
 */
package cn.dallevan.scan.qrcode;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

public class PayDetailResponse extends BaseProtocol {

   public String data;

   @Override
   protected boolean parseData(JsonObject jsonData) {
     data = (null != jsonData) ? jsonData.toString() : "{}";
      return true;
   }
}
