/*
 * Polls the payment server for the status of one order and reports the outcome to the game's
 * callback and to PayNotifier. The start methods set QueryState.isQuerying, then choose an
 * interval table on the main thread and call pollOrderStatus. pollOrderStatus builds a Handler
 * whose messages each run one OrderQueryRequest.query on TaskExecutor, with the message's what
 * counting the attempt. Each response decides whether the order is finished. Unfinished orders are
 * rescheduled through BaseQueryTask, using either an interval sent by the server or this task's
 * table. Only the first key of the item map is read, as the order id; its JSONObject may carry a
 * callback and an extension value.
 */
package cn.uc.paysdk.core.query;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.uc.paysdk.core.callback.ResultCallback;
import cn.uc.paysdk.core.commons.ResponseDispatcher;
import cn.uc.paysdk.core.model.OrderQueryResponse;
import cn.uc.paysdk.core.model.PayMethod;
import cn.uc.paysdk.core.order.notify.NotifyConfig;
import cn.uc.paysdk.core.order.notify.PayNotifier;
import cn.uc.paysdk.core.order.request.OrderQueryRequest;
import cn.uc.paysdk.core.result.PayResult;
import cn.uc.paysdk.core.ui.GameSettings;
import cn.uc.paysdk.core.ui.QueryTracker;
import cn.uc.paysdk.core.ui.util.MessageBox;
import cn.uc.paysdk.core.utils.NumberUtils;
import cn.uc.paysdk.core.utils.StatUtils;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.service.ServiceManager;
import cn.uc.paysdk.framework.common.util.QueryState;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.callback.ValueCallback;
import cn.uc.paysdk.lib.executor.TaskExecutor;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.thread.HandlerHolder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订单状态轮询查询任务
 */
public class OrderQueryTask extends BaseQueryTask {

    /**
     * Tag passed to PayLogger and StatUtils for every log and report line from this class.
     */
    private static String LOG_TAG = "";

    /**
     * A single zero entry makes the first query immediate; later attempts depend on scheduleNext
     * and any interval the server returns.
     */
    private static int[] noIntervals = new int[] { 0 };// 只查一次

    /**
     * Entries are seconds, because the first one is multiplied by 1000 when the first message is
     * sent; the whole table is passed to scheduleNext for later attempts.
     */
    private static int[] defaultIntervals = new int[] { 0, 2, 5, 10 };

    private static int[] cancelIntervals = new int[] { 0, 2, 5 };// 首次延迟0-s

    /**
     * Delay in milliseconds between posting and calling PayNotifier.notifyTrade for orders that
     * are not client-notified.
     */
    private static int notifyDelayMs = 500;

    /**
     * Index 0 is read when polling starts, so an empty array would throw
     * ArrayIndexOutOfBoundsException there.
     */
    private final int[] queryIntervals;

    public OrderQueryTask(int[] queryIntervals) {
        this.queryIntervals = queryIntervals;
    }

    /***
     * 延迟通知CP
     */
    private static void notifyClientDelayed(final String gameId, final String orderId) {
        // Runs on the main looper after notifyDelayMs, independently of the polling started next.
        HandlerHolder.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PayNotifier.notifyTrade(gameId, orderId);
            }

        }, notifyDelayMs);
    }

    /**
     * 开始查询交易
     */
    public static void startQueryWithCancel(final HashMap<String, JSONObject> item,
            final String gameId, final boolean isCancle) {
        // The flag is set before the post, so it is already true while the runnable waits in the
        // main queue; nothing in this class resets it.
        QueryState.isQuerying = true;
        HandlerHolder.mainHandler.post(new Runnable() {

            @Override
            public void run() {

                // Decides both whether the trade is notified up front and, inside the poll, how
                // each status is handled.
                boolean isClientNotify = NotifyConfig.isClientNotify(gameId);

                // 对于无需轮询的订单, 延迟通知CP
                if (!isClientNotify) {
                    // Reads the first key as the order id; an empty map would throw
                    // NoSuchElementException here.
                    notifyClientDelayed(gameId, item.keySet().iterator().next());
                }

                // Cancelled payments use the shorter table {0, 2, 5} instead of {0, 2, 5, 10}.
                int[] queryIntervals = isCancle ? cancelIntervals : defaultIntervals;
                new OrderQueryTask(queryIntervals).pollOrderStatus(SdkState.appContext, gameId,
                        item, isCancle, isClientNotify);
            }

        });

    }

    /**
     * 开始查询交易
     */
    public static void startQuery(final String gameId, final HashMap<String, JSONObject> item) {
        QueryState.isQuerying = true;
        HandlerHolder.mainHandler.post(new Runnable() {

            @Override
            public void run() {

                boolean isClientNotify = NotifyConfig.isClientNotify(gameId);

                // 对于无需轮询的订单, 延迟通知CP
                if (!isClientNotify) {
                    notifyClientDelayed(gameId, item.keySet().iterator().next());
                }

                // Never passes isCancle, so the query request is sent as a normal query.
                new OrderQueryTask(noIntervals).pollOrderStatus(SdkState.appContext, gameId, item,
                        false, isClientNotify);
            }
        });

    }

    /**
     * Must run on a thread with a Looper, because the no-argument Handler below binds to the
     * calling thread; both start methods call it from the main handler.
     */
    public void pollOrderStatus(final Context context, final String gameId,
            final HashMap<String, JSONObject> item, final boolean isCancle,
            final boolean isClientNotify) {

        final String key = item.keySet().iterator().next();
        // An empty order id ends polling before any request or timing record is made.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final JSONObject queryObj = item.get(key);
        // Timestamp that QueryTracker uses to measure the whole polling session.
        QueryTracker.queryStartTime = System.currentTimeMillis();

        final Handler paymentWallHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Stops when the SDK service is destroyed, or, for orders that are not
                // client-notified, when ServiceManager is no longer running. Clearing item drops
                // the order, so later callbacks have nothing left to reschedule.
                if (IShareVarsOperater.isServiceDestroy()
                        || (!isClientNotify && !ServiceManager.getInstance().getState()
                            .isRunning())) {
                    removeMessages(msg.what);
                    item.clear();
                    return;
                }

                // Attempt number: the first message has what 0, so the first request is attempt 1.
                // The same value is sent as the query count and used as the message id when
                // rescheduling.
                final Message nextMsg = new Message();
                nextMsg.what = msg.what + 1;
                // Captured so the callbacks, which run from the executor, can post the next
                // attempt back to this handler.
                final Handler queryHandler = this;
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        PayLogger.log(LOG_TAG, "startQuery", "" + nextMsg.what + "" + key);
                        String merchantExtValue = queryObj.optString(
                            "", "");
                        // The first callback handles a normal status reply; the second handles the
                        // path logged as an order status error.
                        OrderQueryRequest.query(context, gameId, key,
                            "" + nextMsg.what, isCancle, false, merchantExtValue, new ResultCallback() {

                                @Override
                                public void onResult(Object... objs) {
                                    QueryTracker.record(true, key, nextMsg.what, "");

                                    OrderQueryResponse response = (OrderQueryResponse) objs[0];
                                    String orderStatus = response.getOrderInfo().getStatus();
                                    PayLogger.log(LOG_TAG, "startQuery", "" + response.getOrderInfo());

                                    // 成功订单还是失败订单
                                    boolean isFinish = true;
                                    // Any status other than 01, 00 or 99 leaves isFinish true, so
                                    // the success path stops polling for unrecognised statuses.
                                    if ("01".equals(orderStatus)
                                            || "00"
                                                .equals(orderStatus)
                                            || "99"
                                                .equals(orderStatus)) {
                                        if (isClientNotify) {
                                            // Only here can isFinish become false; a false result
                                            // from notifyResult keeps polling alive.
                                            isFinish = PayNotifier
                                                .notifyResult(context, gameId, response, false);
                                        } else {
                                            // 假成功, 走模拟通知流程
                                            if ("00"
                                                .equalsIgnoreCase(response
                                                    .getOrderInfo().getStatus())) {
                                                // Only status 00 is dispatched as a simulated
                                                // pay-result response when the order is not
                                                // client-notified; 01 and 99 send nothing here.
                                                Response resp = new Response();
                                                resp
                                                    .setStatus(1);
                                                resp
                                                    .setType(PayNotifier.TYPE_PAY_RESULT);
                                                resp
                                                    .setData(response
                                                        .toString());
                                                resp
                                                    .setTradeId(response
                                                        .getOrderInfo().getTradeId());
                                                ResponseDispatcher
                                                    .dispatch(resp);
                                            }
                                        }
                                    }

                                    // Shows the querying box for non-client-notified orders on
                                    // every reply. The game callback is then invoked before the
                                    // finish check, so it fires even when polling continues.
                                    if (!isClientNotify) {
                                        MessageBox.show(context, MessageBox.TYPE_QUERYING,
                                            GameSettings.getInstance(SdkState.gameId).getCheckStasticsSkipTime());
                                    }

                                    // 通知支付结果
                                    OrderQueryTask.this.notifyCallback(
                                        orderStatus, queryObj, response.getOrderInfo()
                                            .getMessage());

                                    // 通知未完成, 稍后继续查询
                                    if (!isFinish) {

                                        // Reached only when notifyResult returned false. A server
                                        // interval such as "3" is passed as 3 to
                                        // scheduleWithInterval; otherwise the next slot comes from
                                        // this task's table.
                                        String interval = response.getOrderInfo().getQueryInterval();
                                        if (!TextUtils.isEmpty(interval)) {
                                            int intervalInt = NumberUtils
                                                .toInt(interval);
                                            BaseQueryTask.scheduleWithInterval(context,
                                                item, queryHandler,
                                                nextMsg.what, intervalInt);
                                        } else {
                                            BaseQueryTask.scheduleNext(context,
                                                item, queryHandler,
                                                nextMsg.what,
                                                OrderQueryTask.this.queryIntervals);
                                        }
                                        // Records that the client-side notification did not
                                        // finish, so this attempt is logged as retried.
                                        QueryTracker
                                            .record(
                                                true,
                                                key,
                                                nextMsg.what,
                                                "CP Response Fail Order Query Try Later");
                                    } else {
                                        // Clears any message still queued under the next attempt's
                                        // id, ending the poll.
                                        removeMessages(nextMsg.what);
                                    }
                                }

                            }, new ResultCallback() {

                                @Override
                                public void onResult(Object... objs) {
                                    // Order info may be null on this path, so status and interval
                                    // default to empty strings.
                                    OrderQueryResponse response = (OrderQueryResponse) objs[0];
                                    PayLogger.log(LOG_TAG, "startQuery.ABSCallBack", "" + response.getOrderInfo());
                                    String orderStatus = "";
                                    String interval = "";
                                    if (response.getOrderInfo() != null) {
                                        orderStatus = response.getOrderInfo().getStatus();
                                        interval = response.getOrderInfo().getQueryInterval();
                                    }
                                    // Called whether or not the order is client-notified, and its
                                    // return value is ignored here.
                                    PayNotifier.notifyResult(
                                        context, gameId, response, false);
                                    QueryTracker.record(true, key, nextMsg.what, "Order Status Error Order Status:"
                                            + orderStatus);
                                    // 订单状态未知,继续轮询
                                    if (!TextUtils.isEmpty(interval)) {
                                        // An interval from the server takes precedence over the
                                        // table, as it does in the success path.
                                        BaseQueryTask.scheduleWithInterval(context, item, queryHandler, nextMsg.what,
                                            NumberUtils.toInt(interval));
                                    } else {
                                        // A true result ends the poll as a failure, so the game
                                        // callback receives status 01 with no detail, which yields
                                        // PayResult(false, ...).
                                        boolean stop = BaseQueryTask.scheduleNext(
                                            context, item, queryHandler, nextMsg.what,
                                            OrderQueryTask.this.queryIntervals);
                                        if (stop) {
                                            // 通知支付结果
                                            OrderQueryTask.this.notifyCallback(
                                                "01", queryObj, null);
                                        }
                                    }
                                }

                            });
                    }

                });
            }

        };
        // Starts the poll with what 0 after queryIntervals[0] seconds; with the default or cancel
        // tables this is 0 ms.
        paymentWallHandler.sendEmptyMessageDelayed(0, this.queryIntervals[0] * 1000);
    }

    /**
     * 上报统计
     */
    @Deprecated
    private void reportStatistic(OrderQueryResponse response, JSONObject queryObj) {
        // Reports only for orders whose query object carries a statistic entry.
        if (queryObj.has("statistic")) {
            OrderQueryResponse.OrderInfo orderInfo = response.getOrderInfo();

            String orderStatus = orderInfo.getStatus();

            String event = null;
            // 00 maps to pay_success, 01 or 99 map to pay_failure, and any other status reports
            // nothing.
            if ("00".equalsIgnoreCase(orderStatus)) {
                event = "pay_success";
            } else if ("01".equalsIgnoreCase(orderStatus)
                    || "99".equalsIgnoreCase(orderStatus)) {
                event = "pay_failure";
            }

            if (!TextUtils.isEmpty(event)) {
                // Payment id stays 0 when the order has no pay method code.
                int payment = 0;
                if (!TextUtils.isEmpty(orderInfo.getPayMethod())) {
                    PayMethod payType = PayMethod.fromCode(orderInfo.getPayMethod());
                    payment = StatUtils.getPaymentId(payType);
                }
                String money = orderInfo.getMoney();

                StatUtils.report(LOG_TAG, event, "order=" + orderInfo.getTradeId()
                        + "&payment=" + payment + "&money=" + money);
            }
        }
    }

    /**
     * 通知客户端支付结果
     */
    private void notifyCallback(String orderStatus, JSONObject queryObj, String orderDetail) {
        // The callback object is stored inside the JSONObject itself; the cast is unchecked, so a
        // value of another type fails when onValue is called.
        if (queryObj.has("callback")) {
            ValueCallback<PayResult> callback = (ValueCallback) queryObj.opt("callback");
            if (callback != null) {
                // 00 reports success, while 01 and 99 report failure; other statuses invoke
                // nothing, so intermediate states stay silent to the game.
                if ("00".equalsIgnoreCase(orderStatus)) {
                    callback.onValue(new PayResult(true, orderStatus, orderDetail));
                } else if ("01".equalsIgnoreCase(orderStatus)
                        || "99".equalsIgnoreCase(orderStatus)) {
                    callback.onValue(new PayResult(false, orderStatus, orderDetail));
                }
            }
        }
    }
}
