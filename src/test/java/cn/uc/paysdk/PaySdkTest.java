/*
 * Robolectric tests for the pay SDK against a local HttpServer that answers the "pay.data" and
 * "order.query" services. Each request is recorded as "service:orderId" so tests can check which
 * calls reached the server. setUp points ApiUrls at the server and inits SdkState for game "g1";
 * tearDown clears the response listener and stops the server. UI tests open PayIndexView and
 * search the content view for labels, idling the main looper until the server's answers have been
 * applied.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.paysdk.core.commons.ResponseDispatcher;
import cn.uc.paysdk.core.menu.MenuBuilder;
import cn.uc.paysdk.core.payindex.PayIndexView;
import cn.uc.paysdk.core.query.OrderQueryTask;
import cn.uc.paysdk.core.result.PayResult;
import cn.uc.paysdk.core.ui.PayParamStore;
import cn.uc.paysdk.core.ui.customviews.MenuItem;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.framework.common.ApiUrls;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.lib.callback.ValueCallback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    private HttpServer server;
    /**
     * Written by the server's handler threads and read by the test thread, so every access holds
     * the list's own lock.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;

    /** Stand-in pay server: pay data for any order, every order unpaid ("01"). */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back when
        // ApiUrls.apiUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            try {
                // The request body is JSON with "service" and "data". For example, pay.data for
                // order o1 is recorded as "pay.data:o1".
                JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
                JSONObject data = req.getJSONObject("data");
                String service = req.getString("service");
                synchronized (calls) {
                    calls.add(service + ":" + data.optString("orderId"));
                }
                JSONObject resp = new JSONObject();
                if (service.equals("pay.data")) {
                    resp.put("payTypes", new org.json.JSONArray().put("207").put("312"));
                    resp.put("defaultPayType", "207");
                    // an ad with no link in it
                    resp.put("ads", new org.json.JSONArray().put(new JSONObject().put("id", "ad1")
                            .put("position", "ugc_psdk_index").put("content", "10% off")));
                } else if (service.equals("order.query")) {
                    // The query echoes the order id as tradeId, so tests can match the result to
                    // their order.
                    resp.put("orderInfo", new JSONObject().put("status", "01")
                            .put("tradeId", data.getString("orderId")).put("message", "unpaid"));
                }
                byte[] out = resp.toString().getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception e) {
                // Any parse or JSON error answers 500 with no body (length -1).
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        server.start();
        // The context is "/", so the "/api" path used by the SDK is served by the handler above.
        ApiUrls.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A successful init returns null; initNeedsAppIdAndSecret shows a failed init returning an
        // object with an error code.
        assertNull(SdkState.init(activity, keys("g1")));
    }

    @After
    public void tearDown() {
        // The listener is static state; clearing it keeps responses of this test from reaching a
        // later one.
        ResponseDispatcher.setListener(null);
        server.stop(0);
    }

    private static Bundle keys(String gameId) {
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        bundle.putString("app_id", "app1");
        bundle.putString("app_secret", "secret1");
        return bundle;
    }

    private boolean called(String call) {
        synchronized (calls) {
            return calls.contains(call);
        }
    }

    /**
     * Server replies arrive on other threads and their UI work is queued on the main looper. The
     * loop therefore alternates running the looper and sleeping 5 ms until done holds, and fails
     * after 10 s.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Depth-first search for a shown TextView with exactly this text, returning the first match.
     * Hidden views are skipped, so a label that is hidden counts as absent.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void payIndexShowsDefaultPayTypeAndSubmitLaunchesAnUnpaidPayment() throws Exception {
        // Order o1 for amount 10 is stored for game g1 before the page reads it.
        PayParamStore.get("g1").setOrderId("o1");
        PayParamStore.get("g1").setAmount("10");
        final AtomicReference<Response> result = new AtomicReference<Response>();
        ResponseDispatcher.setListener(new ValueCallback<Response>() {
            @Override
            public void onValue(Response value) {
                result.set(value);
            }
        });
        PageNavigator.getInstance().open(activity, PayIndexView.class, null, false);
        final View root = activity.findViewById(android.R.id.content);
        // The page has rendered once this label appears, which needs the pay.data reply.
        idleUntil(() -> find(root, "支付宝") != null);
        assertTrue(called("pay.data:o1"));
        // The ad content from the reply must be shown, while the loading label is not shown at
        // this point.
        assertNotNull(find(root, "10% off"));
        assertNull(find(root, "加载中"));

        find(root, "确认支付").performClick();
        // Submitting with no choice made keeps the server's defaultPayType "207". The loading
        // label then shows until the order query returns.
        assertEquals("207", PayParamStore.get("g1").getPayType());
        assertNotNull(find(root, "加载中"));
        idleUntil(() -> result.get() != null);
        assertTrue(called("order.query:o1"));
        // The server answers unpaid ("01") for o1, and the listener must get status 0 with tradeId
        // o1.
        assertEquals(0, result.get().getStatus());
        assertEquals("o1", result.get().getTradeId());
    }

    @Test
    public void orderQueryPollsTheServerAndReportsUnpaid() throws Exception {
        final AtomicReference<PayResult> result = new AtomicReference<PayResult>();
        // The callback travels inside the query JSON under "callback", and the map keys the query
        // by order id "o2".
        JSONObject query = new JSONObject().put("callback", new ValueCallback<PayResult>() {
            @Override
            public void onValue(PayResult value) {
                result.set(value);
            }
        });
        HashMap<String, JSONObject> item = new HashMap<String, JSONObject>();
        item.put("o2", query);
        OrderQueryTask.startQuery("g1", item);
        idleUntil(() -> result.get() != null);
        assertTrue(called("order.query:o2"));
        assertFalse(result.get().isSuccess());
        assertEquals("01", result.get().getStatus());
    }

    @Test
    public void menuListsItemsForTheSetUrlsAndAlwaysTheVersion() {
        MenuBuilder.helpUrl = "http://help";
        MenuBuilder.recordUrl = "http://record";
        List<MenuItem> items = MenuBuilder.buildMenuItems(activity);
        // With both URLs set, the list is help, record, then an item of type 5 with an icon.
        assertEquals(3, items.size());
        assertEquals(MenuBuilder.TYPE_HELP, items.get(0).type);
        assertEquals(MenuBuilder.TYPE_RECORD, items.get(1).type);
        assertEquals(5, items.get(2).type);
        assertNotNull(items.get(2).icon);
        MenuBuilder.clearUrls();
        // After clearUrls, only one item remains.
        assertEquals(1, MenuBuilder.buildMenuItems(activity).size());
    }

    @Test
    public void initNeedsAppIdAndSecret() {
        // SdkState.init in setUp stored app1; a bundle without app_secret must fail with code
        // 4109.
        assertEquals("5.3.0.3", SdkState.sdkShellVersion);
        assertEquals("app1", SdkState.appId);
        Bundle bundle = keys("g2");
        bundle.remove("app_secret");
        assertEquals(4109, SdkState.init(activity, bundle).getCode());
    }
}
