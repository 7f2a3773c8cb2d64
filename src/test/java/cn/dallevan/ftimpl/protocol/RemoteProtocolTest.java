/*
 * Exercises the request layer against a local SdkServer: routing read from SystemConfig, encrypted
 * ServiceTask calls with a server-issued key, and the gzip threshold of EncryptedRequest. call()
 * runs one ServiceTask, polls the main looper until either callback fires, and returns the object
 * from the callback the caller expects. If that object never arrives, it fails with the server's
 * error message instead. route() writes into the process-wide SystemConfig, which tearDown resets
 * to null after stopping the server.
 */
package cn.dallevan.ftimpl.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.security.CipherManager;
import cn.dallevan.base.security.CipherProvider;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.assets.AssetFiles;
import cn.dallevan.ftimpl.init.key.EncryptKeyParser;
import cn.dallevan.ftimpl.init.key.PublicKeyLoader;
import cn.dallevan.ftimpl.init.task.ExtractRsaKeyTask;
import cn.dallevan.ftimpl.login.checklogin.CheckLoginResult;
import cn.dallevan.ftimpl.login.token.TokenExchangeResult;
import cn.dallevan.ftimpl.protocol.exception.InvalidServiceNameException;
import cn.dallevan.ftimpl.protocol.exception.RouteConfigException;
import cn.dallevan.ftimpl.protocol.host.HostConfig;
import cn.dallevan.ftimpl.protocol.host.HostProviderImpl;
import cn.dallevan.ftimpl.protocol.json.JsonResponse;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteProtocolTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; getBaseUrl() gives the address that route() points at.
        server = SdkServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        SystemConfig.getInstance().setLocalConfig(null);
    }

    /**
     * Replaces the whole local config, so each call drops the routes an earlier one set.
     */
    private static void route(String json) {
        SystemConfig.getInstance().setLocalConfig(GsonUtil.toJsonObject(json));
    }

    /**
     * expectSuccess chooses which callback's object must arrive; the object from the other
     * callback is only used for the failure message.
     */
    private static <T extends RemoteResponse> T call(String service, Class<T> type, SDKParams params, boolean expectSuccess) throws Exception {
        final AtomicReference<T> ok = new AtomicReference<>();
        final AtomicReference<T> failed = new AtomicReference<>();
        ServiceTask<T> task = new ServiceTask<>(service, type, new Task.Callback<T>() {
            @Override
            public void onSuccess(T obj) {
                ok.set(obj);
            }

            @Override
            public void onFailed(T obj) {
                failed.set(obj);
            }
        });
        task.setParams(params);
        task.run();
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper so callbacks posted
        // there run.
        for (int i = 0; i < 500 && ok.get() == null && failed.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        T result = expectSuccess ? ok.get() : failed.get();
        // The message names the service and, if onFailed fired, its composed error text.
        assertNotNull(service + " " + (failed.get() != null ? failed.get().composeMsg() : "no answer"), result);
        return result;
    }

    @Test
    public void requestsRoundTripEncryptedThroughTheStandInServer() throws Exception {
        new ExtractRsaKeyTask().run();
        // the bundled config opens with the bundled AES key and routes every service
        JsonObject bundled = GsonUtil.toJsonObject(CipherProvider.getInstance().decrypt(
                StreamUtil.readAndClose(AppContextHelper.assets().open(AssetFiles.CONFIG_FILE))));
        // Only checks that the bundled config decrypts to something with routes; the calls below
        // use the local route instead.
        assertTrue(bundled.getAsJsonArray("route").size() > 0);
        // One domain route covers every scope used below: account, token, system, log and h5.
        route("{\"route\":[{\"type\":\"domain\",\"scope\":[\"account\",\"token\",\"system\",\"log\",\"h5\"],\"url\":\"" + server.getBaseUrl() + "\"}]}");
        RequestConfig.init(AppContextHelper.appContext());

        CheckLoginResult login = call("account.login", CheckLoginResult.class,
                new SDKParams("objCheckLoginEx", "{\"mChannelToken\":\"sid-1\"}"), true);
        String token = login.getTicket().getToken();
        assertNotNull(token);

        // the server's own key replaces the bundled one; later requests go under it
        EncryptKeyParser key = call("system.getSecurityKey", EncryptKeyParser.class, new SDKParams(), true);
        new PublicKeyLoader().applyPublicKey(key.getEncryptKey());
        // The version check confirms the key swap before token.exchange runs under the new key.
        assertEquals(2, CipherManager.getInstance().getVersion());

        TokenExchangeResult exchanged = call("token.exchange", TokenExchangeResult.class, new SDKParams("token", token), true);
        assertEquals(login.getTicket().getUserId(), exchanged.getTicket().getUserId());
        // The exchange keeps the user but issues a different token.
        assertNotEquals(token, exchanged.getTicket().getToken());

        // Reusing the token already exchanged must reach onFailed, carrying the state code
        // asserted next.
        TokenExchangeResult stale = call("token.exchange", TokenExchangeResult.class, new SDKParams("token", token), false);
        assertEquals(4001001, stale.stateCode());

        // an unregistered service goes as a dynamic request; a large one is gzipped both ways
        char[] big = new char[6000];
        Arrays.fill(big, 'x');
        SDKParams json = new SDKParams("json", new org.json.JSONObject().put("text", new String(big)));
        JsonResponse echo = call("h5.echo", JsonResponse.class, json, true);
        assertEquals(new String(big), echo.getData().get("text").getAsString());
        // log batches reach the server as AcLogReporter hands them on
        call("log.collect.sdklog", JsonResponse.class, new SDKParams("dataStructure", java.util.Collections.singletonMap("dataLines", "l1")), true);
        assertEquals("l1", server.getLogs().get(0).get("dataLines").getAsString());
        // The server records services in arrival order, and the failed exchange counts too.
        assertEquals(Arrays.asList("account.login", "system.getSecurityKey", "token.exchange", "token.exchange", "h5.echo", "log.collect.sdklog"),
                server.getServices());
    }

    @Test
    public void envelopeIsGzippedOnlyAboveFourKilobytes() throws Exception {
        new ExtractRsaKeyTask().run();
        JsonObject data = new JsonObject();
        data.addProperty("p", "");
        // base is the serialised envelope length with an empty p; padding with 4096 - base
        // one-byte 'a' characters brings it to exactly 4096 bytes.
        int base = GsonUtil.gson().toJson(new EncryptedRequest().setData(data)).getBytes().length;
        char[] pad = new char[4096 - base];
        Arrays.fill(pad, 'a');
        data.addProperty("p", new String(pad));
        EncryptedRequest atLimit = new EncryptedRequest().setData(data);
        assertNotNull(atLimit.toRequestBody(new cn.dallevan.ftimpl.crypto.SecureCipher()));
        // At exactly 4096 bytes the mode stays RA, so the limit is exclusive.
        assertEquals(EncryptMode.RA, atLimit.getCipher().getMode());

        data.addProperty("p", new String(pad) + "a");
        EncryptedRequest over = new EncryptedRequest().setData(data);
        assertNotNull(over.toRequestBody(new cn.dallevan.ftimpl.crypto.SecureCipher()));
        // One more byte, 4097, switches the mode to GZ_RA.
        assertEquals(EncryptMode.GZ_RA, over.getCipher().getMode());
    }

    @Test
    public void hostConfigRoutesByServiceThenPrefix() throws Exception {
        route("{\"route\":["
                + "{\"type\":\"domain\",\"scope\":[\"account\",\"pay\"],\"url\":\"http://a\"},"
                + "{\"type\":\"service\",\"scope\":[\"account.login\"],\"url\":\"http://s\"}]}");
        HostConfig config = SystemConfig.getInstance().getObject(HostConfig.class);
        assertEquals("http://s", config.getHost("account.login"));
        assertEquals("http://a", config.getHost("account.qrcode.login"));
        // The system scope has no route, so the lookup yields null instead of throwing.
        assertNull(config.getHost("system.config.check"));
        try {
            // A name with no dot throws InvalidServiceNameException from HostConfig, while
            // HostProviderImpl turns the same case into null.
            config.getHost("nodot");
            fail();
        } catch (InvalidServiceNameException expected) {
        }
        assertNull(new HostProviderImpl().getHost("nodot"));

        // An empty route list is a config error rather than a miss; BaseRequest.getURL reports it
        // as null.
        route("{\"route\":[]}");
        try {
            SystemConfig.getInstance().getObject(HostConfig.class).getHost("account.login");
            fail();
        } catch (RouteConfigException expected) {
        }
        assertNull(new BaseRequest().getURL("account.login"));
    }
}
