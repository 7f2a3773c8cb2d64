/*
 * Parses a login-check response into a LoginTicket and exposes it through getTicket; parsing
 * succeeds only when Gson produces a ticket.
 */
package cn.dallevan.ftimpl.login.checklogin;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

public class CheckLoginResult extends BaseProtocol {

    private LoginTicket ticket;

    @Override
    protected boolean parseData(JsonObject data) {
        ticket = GsonUtil.gson().fromJson(data, LoginTicket.class);
        return ticket != null;
    }

    @Override
    protected boolean parseErrorData(JsonObject data) {
        // Error responses are parsed the same way, so a ticket can still be read after a failed
        // check.
        return parseData(data);
    }

    public LoginTicket getTicket() {
        return ticket;
    }
}
