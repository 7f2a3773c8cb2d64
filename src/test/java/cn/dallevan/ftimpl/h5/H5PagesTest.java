/*
 * Tests the JavaScript bridge of NativeWebView and the WebviewActivity screens, and offers helpers
 * the export tests reuse. prompt calls the page's NativeApp.prompt with one message and callback
 * id 5 and returns the script the bridge evaluated; answer strips that script down to the JSON
 * passed to onCallback. openedPage checks a started intent through a BridgeActivity hosting
 * WebviewActivity, then closes it. tearDown stops the server and clears the local config and the
 * stored token and role data the tests set, so they do not reach later tests.
 */
package cn.dallevan.ftimpl.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.init.task.ExtractRsaKeyTask;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;
import cn.dallevan.ftimpl.protocol.RequestConfig;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {
    /**
     * Page on a portal.example host with biz_str O:landscape and game id 7.
     */
    private static final String PAGE = "https://render.portal.example/p/q/ds_kefu/portal.html?biz_str=O%3Alandscape&gameid=7";
    private SdkServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        SystemConfig.getInstance().setLocalConfig(null);
        PersistStore.put("ft_token", null);
        PersistStore.put("ft_role_data", null);
    }

    private static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, where the bridge's answer is posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the page's NativeApp.prompt with one message and returns the script evaluated in answer. */
    public static String prompt(WebView webView, String message, String args) throws Exception {
        // The object the WebView exposes to scripts under the name NativeApp.
        Object nativeApp = shadowOf(webView).getJavascriptInterface("NativeApp");
        Method prompt = nativeApp.getClass().getMethod("prompt", String.class);
        prompt.setAccessible(true);
        // Messages are a JSON array of {message, args, callbackId}; prompt itself returns null and
        // the answer arrives as evaluated script.
        assertNull(prompt.invoke(nativeApp, "[{\"message\":\"" + message + "\",\"args\":" + args + ",\"callbackId\":5}]"));
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The JSON the page's NativeApp.onCallback(5, '...') receives. */
    public static JSONObject answer(String script) throws Exception {
        // The JSON follows this prefix in single quotes and the script ends with the two
        // characters ').
        String prefix = "if(window.NativeApp && NativeApp.onCallback) NativeApp.onCallback(5,'";
        assertTrue(script, script.startsWith(prefix));
        StringBuilder json = new StringBuilder();
        // Stops before the closing quote and parenthesis; a backslash is dropped and the character
        // after it kept as is, so the escaped text it\'s comes out as it's.
        for (int i = prefix.length(); i < script.length() - 2; i++) {
            char c = script.charAt(i);
            json.append(c == '\\' ? script.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    /** Checks the screen a started intent opens: WebviewActivity inside the bridge, loading the URL. */
    public static String openedPage(int type) {
        // Takes the next started activity, so each call consumes one intent.
        Intent intent = shadowOf(AppContextHelper.application()).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebviewActivity.class.getName(), intent.getStringExtra(BridgeActivity.TARGET_CLASS_NAME));
        assertEquals(type, intent.getIntExtra("type", 0));
        // Builds the bridge activity from that intent to check the screen it shows.
        BridgeActivity host = Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
        ViewGroup container = host.findViewById(RHelper.getId("flysdk_activity_bottom_container"));
        // The web view is the first child of the bottom container.
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(intent.getStringExtra("loadUrl"), shadowOf(webView).getLastLoadedUrl());
        // biz_str O:landscape reaches the host through the TargetActivity
        assertEquals(6, host.getRequestedOrientation());
        // resuming hands the page its lifecycle event
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WV.Event.APP.Active"));
        // The close button finishes the host.
        host.findViewById(RHelper.getId("ibClose")).performClick();
        assertTrue(host.isFinishing());
        return intent.getStringExtra("loadUrl");
    }

    @Test
    public void pagePromptsReachTheirHandlersAndAnswerThroughOnCallback() throws Exception {
        WebView webView = new NativeWebView(game());
        webView.loadUrl(PAGE);

        JSONObject role = answer(prompt(webView, "msg_reward_info_get", "{}"));
        // Code 201 while no token or role data is stored.
        assertEquals(201, role.getJSONObject("state").getInt("code"));
        PersistStore.put("ft_token", "tk");
        SDKParams roleParams = new SDKParams();
        roleParams.put("roleId", "r9");
        roleParams.put("roleName", "hero");
        PersistStore.put("ft_role_data", new RoleData(roleParams));
        // With a token and role data stored, the role's id comes back.
        role = answer(prompt(webView, "msg_reward_info_get", "{}"));
        assertEquals("r9", role.getJSONObject("data").getString("roleId"));
        JSONObject user = answer(prompt(webView, "msg_user_info_get", "{}"));
        assertEquals("hero", user.getJSONObject("data").getString("roleName"));

        JSONObject env = answer(prompt(webView, "msg_env_parameter_get", "{\"key\":\"platform\"}"));
        assertEquals("android", env.getJSONObject("data").getString("platform"));
        assertEquals(200, env.getJSONObject("error").getInt("code"));
        JSONObject device = answer(prompt(webView, "msg_device_info_get", "{}"));
        assertFalse(device.getJSONObject("data").getString("utdid").isEmpty());

        String own = AppContextHelper.appContext().getPackageName();
        assertEquals(200, answer(prompt(webView, "msg_check_app_installed", "{\"pkgName\":\"" + own + "\"}")).getJSONObject("error").getInt("code"));
        // Opening a package that is not installed answers -1.
        assertEquals(-1, answer(prompt(webView, "msg_open_app_by_pgk_name", "{\"pkgName\":\"no.such.app\"}")).getJSONObject("error").getInt("code"));

        // Agreement is stored per account id, here acct1, so the check reads userAgreement_acct1.
        Prefs.OF_VER.put("cn.dallevan.pref.account_id", "acct1");
        answer(prompt(webView, "msg_user_agreement_authorized", "{\"operation\":\"agree\"}"));
        assertTrue(Prefs.get("userAgreement_acct1", false));

        // a page's service request goes to the server and its answer comes back
        server = SdkServer.start(0);
        // The RSA key, then a route sending h5-scoped requests to this server's base URL, then
        // RequestConfig.init, all done before the request is made.
        new ExtractRsaKeyTask().run();
        SystemConfig.getInstance().setLocalConfig(GsonUtil.toJsonObject(
                "{\"route\":[{\"type\":\"domain\",\"scope\":[\"h5\"],\"url\":\"" + server.getBaseUrl() + "\"}]}"));
        RequestConfig.init(AppContextHelper.appContext());
        prompt(webView, "msg_reward_service_request", "{\"service\":\"h5.echo\",\"data\":{\"gift\":\"g1\"}}");
        // Waits up to 500 rounds of 10 ms for an answer carrying g1, which comes only after the
        // server round trip.
        for (int i = 0; i < 500 && !shadowOf(webView).getLastEvaluatedJavascript().contains("g1"); i++) {
            Thread.sleep(10);
            idle();
        }
        JSONObject service = answer(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("g1", service.getJSONObject("data").getString("gift"));
    }

    @Test
    public void pagesOutsideTheWhiteListGetNoAnswer() throws Exception {
        WebView webView = new NativeWebView(game());
        webView.loadUrl("https://elsewhere.test/p.html");
        // A host outside the white list gets no evaluated script at all.
        assertNull(prompt(webView, "msg_env_parameter_get", "{\"key\":\"platform\"}"));
    }
}
