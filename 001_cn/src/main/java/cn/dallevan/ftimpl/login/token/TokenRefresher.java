/*
 * Keeps a LoginTicket's token fresh by scheduling an exchange a margin before the ticket times
 * out. scheduleRefresh arms the scheduler with computeRefreshDelay. When it fires, exchangeToken
 * calls the token.exchange service with the current token. A success stores the new token and user
 * id and re-arms the timer from the new ticket. A failure with either of two state codes cancels
 * the scheduler, and any other failure is left alone.
 */
package cn.dallevan.ftimpl.login.token;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.timer.Scheduler;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.login.LoginTicket;

public class TokenRefresher {
    private static final long REFRESH_MARGIN_SEC = 15 * 60; // 刷新时间提前
    private LoginTicket ticket;

    private Scheduler scheduler = new Scheduler.DefaultScheduler();

    public TokenRefresher(LoginTicket ticket) {
        this.ticket = ticket;
        // computeRefreshDelay reads the ticket, so it must be non-null with a positive timeout.
        Check.d(this.ticket != null && this.ticket.getTimeout() > 0);
    }

    public void scheduleRefresh() {
        long interval = computeRefreshDelay();
        scheduler.schedule(interval, new Runnable() {
            @Override
            public void run() {
                exchangeToken();
            }
        });
    }

    public void cancelRefresh() {
        scheduler.cancel();
    }

    /**
     * Treats the timeout as seconds, subtracts the 15-minute margin, floors the result at 30 and
     * converts it to milliseconds. A timeout of 3600 gives (3600 − 900) × 1000 = 2,700,000. A
     * timeout of 600 gives max(30, −300) × 1000 = 30,000.
     */
    protected long computeRefreshDelay() {
        // 至少间隔30秒
        return Math.max(30, ticket.getTimeout() - REFRESH_MARGIN_SEC) * 1000;
    }

    private Task.Callback<TokenExchangeResult> callback = new Task.Callback<TokenExchangeResult>() {
        @Override
        public void onSuccess(TokenExchangeResult res) {
            onTokenExchanged(res);
        }

        @Override
        public void onFailed(TokenExchangeResult res) {
            onTokenExchangeFailed(res);
        }

        // Saves the new token and user id, then restarts the timer from the new ticket's timeout.
        // An answer without a ticket keeps the current one.
        public void onTokenExchanged(TokenExchangeResult response) {
            ticket = response.getTicket() != null ? response.getTicket() : ticket;

            PersistStore.put("ft_token", TokenRefresher.this.ticket.getToken());
            PersistStore.put("ft_user_id", TokenRefresher.this.ticket.getUserId());

            cancelRefresh();
            scheduleRefresh();
        }

        public void onTokenExchangeFailed(TokenExchangeResult obj) {
            // Only these two state codes stop further refreshes here. Any other failure changes
            // nothing.
            if (4001001 == obj.stateCode()
                    || 4001003 == obj.stateCode()
                    ) {
                scheduler.cancel();
            }
        }
    };

    private void exchangeToken() {
        ServiceTask<TokenExchangeResult> remoteTask = new ServiceTask<>("token.exchange", TokenExchangeResult.class, callback);
        // Sends the current ticket's token, so after a success the next exchange uses the token
        // just saved.
        remoteTask.setParams(new SDKParams("token", ticket.getToken()));
        remoteTask.run();
    }

}
