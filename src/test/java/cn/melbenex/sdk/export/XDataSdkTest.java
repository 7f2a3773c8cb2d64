/*
 * Runs XDataSdk against a local HttpServer that answers every request with CONFIG except uploads
 * to paths ending in /log.collect.agasdklog, whose dataStructure it captures in batches. The first
 * test checks that init applies the server's upload policy and that blacklisted events and
 * forbidden parameter keys never reach an upload. It also checks that later partial configs keep
 * earlier values. The second test checks how JSON null config values read and the default store
 * size. stop() destroys the SDK and the server after each test.
 */
package cn.melbenex.sdk.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.melbenex.sdk.config.ConfigKey;
import cn.melbenex.sdk.config.ConfigManager;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.j.background.config.ClientConfigLoader;
import cn.melbenex.sdk.j.background.config.SystemConfigHandler;
import cn.melbenex.sdk.protocol.UploadResponse;
import cn.melbenex.sdk.utils.ContextHolder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XDataSdkTest {

    /** The server's config: SI under the blank key the handler reads, and the upload policy. */
    private static final String CONFIG = "{\"code\":200,\"message\":\"ok\",\"data\":{\"\":\"si-1\","
            + "\"configCheckTime\":5,\"clientConfig\":{\"agaConfig\":{\"heartTime\":600,\"uploadTime\":1,"
            + "\"maxUpload\":1,\"retryCount\":1,\"maxStoreSize\":100,\"expire\":7,"
            + "\"blackList\":\"game.secret\",\"forbiddenKeys\":\"secretKey\"}}}}";

    /**
     * Each captured upload's dataStructure, in arrival order, for the test thread to poll.
     */
    private final BlockingQueue<JsonObject> batches = new LinkedBlockingQueue<>();
    private HttpServer server;

    @After
    public void stop() {
        XDataSdk.getInstance().onDestroy();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void eventsAreUploadedUnderTheServerPolicy() throws Exception {
        // Port 0 lets the system choose a free loopback port; apiServer is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/client/", exchange -> {
            // Each request body is parsed as a JSON object before the path is checked, for config
            // and upload requests alike.
            JsonObject req = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String answer = CONFIG;
            if (exchange.getRequestURI().getPath().endsWith("/log.collect.agasdklog")) {
                batches.add(req.getAsJsonObject("data").getAsJsonObject("dataStructure"));
                answer = "{\"code\":200,\"message\":\"ok\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Content length is the exact byte count of the UTF-8 answer.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        InitParam param = new InitParam();
        param.context = RuntimeEnvironment.getApplication();
        param.apiServer = "http://localhost:" + server.getAddress().getPort() + "/client/";
        param.appId = "app1";
        param.gameId = "g1";
        // Either callback releases the latch; failure keeps the message so that onFailed cannot
        // pass for success.
        final CountDownLatch ready = new CountDownLatch(1);
        final String[] failure = new String[1];
        XDataSdk.getInstance().onCreate(param, new InitCallback() {
            @Override
            public void onSuccess() {
                ready.countDown();
            }

            @Override
            public void onFailed(String message) {
                failure[0] = message;
                ready.countDown();
            }
        });
        assertTrue(ready.await(15, TimeUnit.SECONDS));
        assertNull(failure[0]);
        // uploadTime 1 in the config reads back as 1000, so intervals are stored in milliseconds.
        assertEquals(1000, (int) SdkConfig.getInstance().getUploadTime());
        assertEquals(1, (int) SdkConfig.getInstance().getMaxUpload());

        Map<String, String> blocked = new HashMap<>();
        blocked.put("level", "9");
        // The event name begins with the blackList value, and the test expects this event never to
        // be uploaded.
        XDataSdk.getInstance().commitEvent("game.secret.found", blocked);
        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        // secretKey is the config's forbiddenKeys entry, and the test expects it to be stripped
        // from the uploaded params.
        params.put("secretKey", "x");
        XDataSdk.getInstance().commitEvent("game.level", params);

        List<String> seen = new ArrayList<>();
        JsonObject level = null;
        // With maxUpload 1 each batch holds one event, whose Base64 gzip data is unpacked by
        // gunzip; other events seen first are recorded in seen until game.level arrives.
        while (level == null) {
            JsonObject batch = batches.poll(15, TimeUnit.SECONDS);
            assertNotNull("no upload batch came, saw " + seen, batch);
            assertEquals(1, batch.get("count").getAsInt());
            JsonObject event = JsonParser.parseString(gunzip(batch.get("data").getAsString())).getAsJsonObject();
            seen.add(event.get("event").getAsString());
            if ("game.level".equals(event.get("event").getAsString())) {
                level = event;
            }
        }
        assertFalse(seen.contains("game.secret.found"));
        assertEquals("3", level.getAsJsonObject("params").get("level").getAsString());
        assertFalse(level.getAsJsonObject("params").has("secretKey"));
        assertEquals("app1", level.get("appId").getAsString());
        assertEquals("g1", level.getAsJsonObject("envInfo").getAsJsonObject("gmInfo").get("gameId").getAsString());
        assertEquals(XDataSdk.getInstance().getRunId(), level.getAsJsonObject("envInfo").get("runId").getAsString());

        // After the in-memory server config is cleared, ClientConfigLoader.load brings back the
        // clientConfig init received, blackList included.
        ConfigManager.getInstance().setServerConfig(null);
        new ClientConfigLoader().load();
        assertEquals("game.secret", ConfigManager.getInstance().getServerConfig()
                .getAsJsonObject("agaConfig").get("blackList").getAsString());

        // A later config without the intervals keeps them; a restarted policy keeps its filters.
        assertTrue(new SystemConfigHandler().handle(new Gson().fromJson("{\"code\":200,\"data\":"
                + "{\"clientConfig\":{\"agaConfig\":{\"maxUpload\":2}}}}", UploadResponse.class)));
        // The heart time of 600 s from the first config survives as 600000 ms even though the new
        // config omits it.
        assertEquals(600_000, (int) SdkConfig.getInstance().getHeartTime());
        assertEquals(2, (int) SdkConfig.getInstance().getMaxUpload());
        // A fresh SdkConfig instance still treats secretKey as forbidden.
        assertTrue(new SdkConfig().isForbiddenKey("secretKey"));
    }

    /**
     * Empty config bean bound to the key "bean", used to show that a JSON null yields a null bean.
     */
    @ConfigKey(key = "bean")
    public static class Bean {
    }

    @Test
    public void configWithJsonNullReadsAsNullAndTheStoreKeepsTenThousandByDefault() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // A fresh SdkConfig with no store size configured falls back to DEFAULT_STORE_SIZE.
        assertEquals(SdkConfig.DEFAULT_STORE_SIZE, (int) new SdkConfig().getMaxStoreSize());

        ConfigManager.getInstance().setServerConfig(JsonParser.parseString("{\"name\":null,\"bean\":null}").getAsJsonObject());
        // A JSON null value reads as null; the given default "def" is not used.
        assertNull(ConfigManager.getInstance().getValue("name", String.class, "def"));
        assertNull(ConfigManager.getInstance().getConfigBean(Bean.class));
    }

    /**
     * Reverses the upload encoding: Base64-decodes, gunzips and reads the bytes as UTF-8.
     */
    private static String gunzip(String base64) throws Exception {
        byte[] zipped = Base64.decode(base64, Base64.DEFAULT);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
