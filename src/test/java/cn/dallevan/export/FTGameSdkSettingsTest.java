/*
 * Checks that settings put on the server before the first init reach the SDK: the ex JSON handed
 * on with init, the customer service and survey URLs, the phone flag and page, and the page white
 * list. The server and its config are set up once per class; each test builds a new activity, runs
 * init and waits for ON_INIT_SUCC with a throwaway receiver that is detached right after. initData
 * is static and filled only by the first init seen. The class fixes no test order, so each test
 * relies only on what initSdk sets up.
 */
package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.H5PagesTest;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.uc.gamesdk.ShellHost;
import standin.server.SdkServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings the server's system.config.check hands out, as the game meets them after FTGameSdk.init. */
@RunWith(RobolectricTestRunner.class)
public class FTGameSdkSettingsTest {
    /**
     * Null until the first setup; the config is put right after start, before any init asks for
     * it.
     */
    private static SdkServer server;

    private Activity activity;
    /** What the first init chain handed on with its success (10001) before ON_INIT_SUCC; a later init only repeats it. */
    private static SDKParams initData;

    @Before
    public void initSdk() throws Exception {
        if (server == null) {
            server = FTGameSdkInitTest.onPort(() -> SdkServer.start(18080));
            server.putConfig("customerServiceUrl", new JsonPrimitive("https://portal.example/cs.html?biz_str=O%3Alandscape"));
            server.putConfig("userSurveyUrl", new JsonPrimitive("https://portal.example/survey.html?biz_str=O%3Alandscape"));
            // Settings are given as JSON primitives; urlWriteList is a JSON array encoded inside a
            // string.
            server.putConfig("phoneWhitelist", new JsonPrimitive("true"));
            server.putConfig("phoneH5Url", new JsonPrimitive("https://gamecenter.example/phone.html"));
            // Hosts whose pages may talk to the SDK: the page loaded in the first test and the
            // hosts of the two configured URLs.
            server.putConfig("urlWriteList", new JsonPrimitive("[\"pages.game.test\",\"portal.example\",\"gamecenter.example\"]"));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShellHost.trustShippedLoader(activity);
        FTGameSdkInitTest.gameMeta(activity, true);
        final LinkedBlockingQueue<Integer> inits = new LinkedBlockingQueue<>();
        BaseReceiver game = new BaseReceiver() {
            @Override
            protected boolean handle(int event, Object... data) {
                // The settings are the second datum of event 10001; only the first one seen is
                // kept.
                if (event == 10001 && initData == null) {
                    initData = (SDKParams) data[1];
                } else if (event == SDKEventKey.ON_INIT_SUCC) {
                    inits.add(event);
                }
                return false;
            }
        };
        FTGameSdk.init(activity, new SDKParams());
        // Pumps the main looper every 20 ms until ON_INIT_SUCC arrives, failing after 30 s.
        for (long end = System.currentTimeMillis() + 30000; inits.isEmpty(); ShadowLooper.idleMainLooper()) {
            assertTrue("no init", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Detached so this receiver does not outlive the setup.
        game.detach();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Test
    public void serverSettingsReachTheSdkAfterInit() throws Exception {
        // ex is a JSON string; a missing key defaults to an empty object.
        JsonObject ex = JsonParser.parseString(initData.get("ex", "{}")).getAsJsonObject();
        assertEquals("true", ex.get("phoneWhitelist").getAsString());
        // route is not handed on in ex.
        assertFalse(ex.has("route"));

        FTGameSdk.showCustomerService(activity, new SDKParams());
        assertTrue(H5PagesTest.openedPage(1001).startsWith("https://portal.example/cs.html?biz_str=O%3Alandscape"));
        // a second call within a second is a double click and opens nothing
        FTGameSdk.showUserSurvey(activity, new SDKParams());
        // Nothing started: the survey call came within a second of the customer service call.
        assertNull(shadowOf(AppContextHelper.application()).getNextStartedActivity());
        Thread.sleep(1100); // the double-click guard counts wall-clock time
        FTGameSdk.showUserSurvey(activity, new SDKParams());
        assertTrue(H5PagesTest.openedPage(1002).startsWith("https://portal.example/survey.html?biz_str=O%3Alandscape"));

        // True from the phoneWhitelist setting.
        assertTrue(FTGameSdk.isShowPhone());

        // A page on the white-listed pages.game.test host gets the platform answer.
        WebView page = new NativeWebView(activity);
        page.loadUrl("https://pages.game.test/p.html");
        JsonElement platform = JsonParser.parseString(H5PagesTest.answer(H5PagesTest.prompt(page, "msg_env_parameter_get", "{\"key\":\"platform\"}")).toString());
        assertEquals("android", platform.getAsJsonObject().getAsJsonObject("data").get("platform").getAsString());
    }

    @Test
    public void phonePageOpensTheServersPhoneUrlUntilThePageClosesIt() throws Exception {
        FTGameSdk.showPhonePage(activity, new SDKParams());
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(RHelper.getId("flysdk_dialog_webview"));
        assertEquals("https://gamecenter.example/phone.html", shadowOf(webView).getLastLoadedUrl());
        // The page's close message dismisses the dialog.
        H5PagesTest.prompt(webView, "msg_reward_webview_close", "{}");
        assertFalse(dialog.isShowing());
    }
}
