/*
 * Parses a token-exchange response into a LoginTicket.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

public class TokenExchangeResult extends BaseProtocol {

    private LoginTicket ticket;

    @Override
    protected boolean parseData(JsonObject data) {
        ticket = GsonUtil.gson().fromJson(data, LoginTicket.class);
        // Success is reported even when Gson yields no ticket. TokenRefresher then keeps its
        // previous ticket.
        return true;
    }

    public LoginTicket getTicket() {
        return ticket;
    }
}
