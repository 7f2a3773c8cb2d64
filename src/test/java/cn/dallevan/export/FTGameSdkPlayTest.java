/*
 * Exercises the calls a game makes after init (login, logout, pay, role data, life cycle, exit,
 * customer service and the login intercept page) against one SdkServer shared by the whole class.
 * Before each test a new activity is set up and initialised; the server is started by the first
 * test only and stopped in stopServer. The game receiver queues each event from ON_INIT_SUCC to
 * ON_CALL_FAILED with its first datum, and await drains that queue while pumping the main looper.
 * tearDown resets the server's login rejection and Dispatcher's paid answer so a test that changes
 * them does not affect the next; test names fix the run order.
 */
package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.h5.H5PagesTest;
import cn.uc.gamesdk.ShellHost;
import cn.uc.gamesdk.loader.Dispatcher;
import standin.server.SdkServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The game's calls after FTGameSdk.init, against the stand-in server and the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FTGameSdkPlayTest {
    /**
     * Static so the server and the services it recorded outlive single tests; null means it is not
     * started yet.
     */
    private static SdkServer server;

    private Activity activity;
    /**
     * Each entry is {event key, first datum or null}.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final BaseReceiver game = new BaseReceiver() {
        @Override
        protected boolean handle(int event, Object... data) {
            // Keeps only event keys in this range; other events on the bus are not queued.
            if (event >= SDKEventKey.ON_INIT_SUCC && event <= SDKEventKey.ON_CALL_FAILED) {
                events.add(new Object[] {event, data.length > 0 ? data[0] : null});
            }
            return false;
        }
    };

    @Before
    public void initSdk() throws Exception {
        // Only the first test of the class starts the server; later ones reuse it.
        if (server == null) {
            server = FTGameSdkInitTest.onPort(() -> SdkServer.start(18080));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShellHost.trustShippedLoader(activity);
        FTGameSdkInitTest.gameMeta(activity, true);
        FTGameSdk.init(activity, new SDKParams());
        // Blocks until init succeeds, so each test starts from an initialised SDK.
        await(SDKEventKey.ON_INIT_SUCC);
    }

    @After
    public void tearDown() {
        game.detach();
        // All-null arguments clear whatever login rejection a test set.
        server.rejectLogins(null, null, null);
        // Back to billing not reporting payments as paid.
        Dispatcher.answerPaid(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /**
     * The data of the expected game event. Channels loaded by earlier tests still listen on the
     * shell's bus (see the report), so a repeated init success may come first.
     */
    private Object await(int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Object[] event = events.poll(20, TimeUnit.MILLISECONDS);
            // Skips a repeated init success but fails at once on any other unexpected event,
            // naming its key; for example waiting for ON_LOGIN_SUCC while ON_LOGIN_FAILED arrives
            // fails with "event" and that key.
            if (event != null && (int) event[0] == expected) {
                return event[1];
            }
            assertTrue("event " + (event == null ? null : event[0]), event == null || (int) event[0] == SDKEventKey.ON_INIT_SUCC);
        }
        throw new AssertionError("no event " + expected);
    }

    @Test
    public void a_loginGivesTheServersToken() throws Exception {
        FTGameSdk.login(activity, new SDKParams());
        SDKParams result = (SDKParams) await(SDKEventKey.ON_LOGIN_SUCC);
        String token = result.get("token", "");
        // The login result carries the server's token, 32 characters long.
        assertEquals(32, token.length());
        assertTrue(server.getServices().contains("account.login"));

        // the ticket times out in an hour: its token is exchanged a quarter of an hour before
        ShadowLooper.idleMainLooper(2700, TimeUnit.SECONDS);
        // 2700 s is 45 minutes, the hour less a quarter; then it polls for at most 30 s, pumping
        // the looper each round, until the stored ft_token is no longer the login token.
        for (long end = System.currentTimeMillis() + 30000; token.equals(PersistStore.get("ft_token")); Thread.sleep(20)) {
            assertTrue("no token exchange", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(server.getServices().contains("token.exchange"));
    }

    @Test
    public void b_rejectedLoginFailsAfterTheNotice() throws Exception {
        // Rejection 1 here leads to a native notice dialog; 2 and 3 in test j lead to an H5 page
        // at the given URL.
        server.rejectLogins(1, "Opens at ten", null);
        FTGameSdk.login(activity, new SDKParams());
        View ok = null;
        // Waits up to 30 s for the newest dialog to contain the notice's OK button.
        for (long end = System.currentTimeMillis() + 30000; ok == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ok = dialog == null ? null : dialog.findViewById(RHelper.getId("flysdk_no_open_dialog_ok_btn"));
        }
        assertNotNull("no notice", ok);
        // Login must not fail while the notice is still open; the failure comes only after OK is
        // clicked.
        assertTrue(events.stream().noneMatch(e -> (int) e[0] == SDKEventKey.ON_LOGIN_FAILED));
        ok.performClick();
        assertEquals("游戏未开服.", await(SDKEventKey.ON_LOGIN_FAILED));
    }

    @Test
    public void c_logoutAfterLogin() throws Exception {
        FTGameSdk.login(activity, new SDKParams());
        await(SDKEventKey.ON_LOGIN_SUCC);
        FTGameSdk.logout(activity, new SDKParams());
        await(SDKEventKey.ON_LOGOUT);

        // a token payment after logout carries no token of the old account
        SDKParams tokenPay = new SDKParams("activityMain", activity);
        // Publishes event 20016 straight on the bus with the activity; after logout its handler
        // must leave the token key unset.
        EventPublisher.instance().publish(20016, tokenPay);
        assertNull(tokenPay.get("token", null));
    }

    @Test
    public void d_payCreatesTheOrderAndBillingAnswers() throws Exception {
        // The same order params are reused for both pays, so the second answer can be matched to
        // the first order by dsOrderId.
        SDKParams order = new SDKParams("cpOrderId", "cp-1").put("amount", 600).put("payProductName", "gems");
        FTGameSdk.pay(activity, order);
        // Billing does not answer paid by default, so the order is created on the server but the
        // pay fails.
        SDKParams failed = (SDKParams) await(SDKEventKey.ON_PAY_FAILED);
        assertTrue(failed.get("payFailedMsg", "").startsWith("订单:ds"));
        assertTrue(server.getServices().contains("pay.order.create"));

        // From here billing answers paid, so the same order succeeds.
        Dispatcher.answerPaid(true);
        FTGameSdk.pay(activity, order);
        SDKParams paid = (SDKParams) await(SDKEventKey.ON_PAY_SUCC);
        // The differing defaults, empty and "x", make a dsOrderId missing on either side fail the
        // comparison.
        assertEquals(failed.get("dsOrderId", ""), paid.get("dsOrderId", "x"));
    }

    @Test
    public void e_roleDataReachesThePlatform() throws Exception {
        FTGameSdk.setRoleData(activity, new SDKParams("roleId", "r9").put("roleLevel", "3").put("roleCreateTime", "1700000000"));
        ShadowLooper.idleMainLooper();
        assertEquals("r9", Dispatcher.submittedRoleData().get("roleId", ""));
        // roleLevel given as the string "3" arrives at the platform as the Long 3.
        assertEquals(Long.valueOf(3), Dispatcher.submittedRoleData().get("roleLevel", 0L));
    }

    @Test
    public void f_lifeCycleReachesTheChannel() throws Exception {
        FTGameSdk.lifeCycle().onResume(activity);
        FTGameSdk.lifeCycle().onStop(activity);
        // The channel logs each life-cycle call under the Main_SDK tag, and ShadowLog keeps those
        // lines for the check.
        assertTrue(ShadowLog.getLogsForTag("Main_SDK").stream().anyMatch(l -> l.msg.equals("onResume call")));
        assertTrue(ShadowLog.getLogsForTag("Main_SDK").stream().anyMatch(l -> l.msg.equals("onStop call")));
    }

    @Test
    public void g_exitConfirmedEndsTheSession() throws Exception {
        // Reloaded first so the exit ends a session this test started.
        reload();
        FTGameSdk.exit(activity, new SDKParams());
        await(SDKEventKey.ON_EXIT_CONFIRMED);
        assertNotActive();
    }

    @Test
    public void h_exitAskedByTheSdkCanBeCanceled() throws Exception {
        JsonObject exitUi = new JsonObject();
        exitUi.addProperty("enabled", true);
        // Turns on the SDK's own exit question; the reload's init fetches the config with it.
        server.putConfig("exitUiConfig", exitUi);
        reload();
        // The question's negative button cancels the exit.
        exitDialog(null).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(SDKEventKey.ON_EXIT_CANCELED);

        // Kept so exitDialog waits for a newer question than this one.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        exitDialog(asked).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(SDKEventKey.ON_EXIT_CONFIRMED);
        assertNotActive();
    }

    @Test
    public void i_customerServiceWithNoUrlOpensTheDefaultPageWithTheGamesId() throws Exception {
        FTGameSdk.showCustomerService(activity, new SDKParams());
        // With no customer service URL configured, a default page opens carrying game id 200 from
        // gameMeta.
        assertTrue(H5PagesTest.openedPage(1001).startsWith("https://help.example/p/q/ds_kefu/portal.html?biz_str=O%3Alandscape&gameid=200"));
    }

    @Test
    public void j_h5InterceptPageIsClosableOnlyWhenTheServerSaysSo() throws Exception {
        // Rejection 2 shows an intercept page that cannot be canceled; rejection 3 below shows one
        // that can.
        server.rejectLogins(2, "Queue", "https://localhost/queue.html");
        FTGameSdk.login(activity, new SDKParams());
        Dialog page = interceptPage(null);
        assertFalse(shadowOf(page).isCancelable());
        // Dismissed so the next intercept page has to be a new dialog.
        page.dismiss();

        server.rejectLogins(3, "Queue", "https://localhost/queue.html");
        FTGameSdk.login(activity, new SDKParams());
        assertTrue(shadowOf(interceptPage(page)).isCancelable());
    }

    @Test
    public void k_loginAndPayFailWhenThePlatformIsNotInitialised() throws Exception {
        // With the loaded SDK forgotten, login and pay must answer with failure events rather than
        // succeed or throw.
        ShellHost.forgetLoadedSdk();
        FTGameSdk.login(activity, new SDKParams());
        assertEquals("登录异常", await(SDKEventKey.ON_LOGIN_FAILED));

        FTGameSdk.pay(activity, new SDKParams("cpOrderId", "cp-2").put("amount", 600).put("payProductName", "gems"));
        SDKParams failed = (SDKParams) await(SDKEventKey.ON_PAY_FAILED);
        assertTrue(failed.get("payFailedMsg", "").endsWith("支付异常"));
    }

    /** The login intercept's H5 page shown after the one given. */
    private Dialog interceptPage(Dialog before) throws Exception {
        // Polls for up to 30 s, pumping the looper, for a showing dialog other than before that
        // holds the flysdk_dialog_webview view.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()
                    && dialog.findViewById(RHelper.getId("flysdk_dialog_webview")) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no intercept page");
    }

    /** The SDK's exit question after the one given: exit is called until it is not held back (1 s). */
    private AlertDialog exitDialog(AlertDialog before) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != before && dialog.isShowing()) {
                return dialog;
            }
            // Calls exit again each round, because a call that is held back shows no question.
            FTGameSdk.exit(activity, new SDKParams());
        }
        throw new AssertionError("no exit dialog");
    }

    /** A fresh load in this test's application (exit unregisters the receiver init registered there). */
    private void reload() throws Exception {
        // Publishing ON_EXIT_CONFIRMED by hand ends the current session before the fresh load;
        // clearing the queue drops what that publish produced.
        EventPublisher.instance().publish(SDKEventKey.ON_EXIT_CONFIRMED);
        events.clear();
        ShellHost.forgetLoadedSdk();
        FTGameSdk.init(activity, new SDKParams());
        await(SDKEventKey.ON_INIT_SUCC);
    }

    private void assertNotActive() {
        // Passes only when logout throws IllegalAccessException; a logout that returns normally
        // fails with "still active".
        try {
            FTGameSdk.logout(activity, new SDKParams());
            throw new AssertionError("still active");
        } catch (IllegalAccessException expected) {
        }
    }
}
