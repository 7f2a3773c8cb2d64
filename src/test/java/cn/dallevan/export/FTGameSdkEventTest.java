package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonObject;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.uc.gamesdk.ShellHost;
import standin.server.SdkServer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * FTGameSdk.commitEvent from the game's ON_INIT_SUCC handler on: XData sends the event to the
 * server the config routes to, under the upload policy that server hands out, when the game's
 * Activity pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class FTGameSdkEventTest {

    @Test
    public void eventReachesServerUnderItsPolicy() throws Exception {
        ShellHost.forgetLoadedSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShellHost.trustShippedLoader(activity);
        FTGameSdkInitTest.gameMeta(activity, true);
        FTGameSdkInitTest.GameEvents events = new FTGameSdkInitTest.GameEvents() {
            @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
            private void onInitSucc() {
                FTGameSdk.commitEvent("game.ready", null);
            }
        };
        // an earlier test's game may have left the SDK and XData running: its Activity ends
        FTGameSdk.lifeCycle().onDestroy(activity);

        SdkServer server = FTGameSdkInitTest.onPort(() -> SdkServer.start(18080));
        try {
            JsonObject policy = new JsonObject();
            policy.addProperty("blackList", "game.cheat");
            server.setXDataPolicy(policy);
            FTGameSdk.init(activity, new SDKParams());
            assertEquals(SDKEventKey.ON_INIT_SUCC, events.await());

            // the game's event of its ON_INIT_SUCC handler, and the SDK's app_list of init, are kept
            await(server, activity, "game.ready");
            await(server, activity, "app_list");
            FTGameSdk.commitEvent("game.level", Collections.<String, Object>singletonMap("level", 3));
            JsonObject level = await(server, activity, "game.level");
            assertEquals("3", level.getAsJsonObject("params").get("level").getAsString());

            // the server's policy is in place once XData's start-up event is made
            await(server, activity, "sdk.startup");
            FTGameSdk.commitEvent("game.cheat.found", Collections.<String, Object>singletonMap("gold", 1));
            FTGameSdk.commitEvent("game.end", null);
            await(server, activity, "game.end");
            assertFalse(server.getEvents().toString().contains("game.cheat"));
        } finally {
            FTGameSdk.lifeCycle().onDestroy(activity);
            events.detach();
            server.stop();
        }
    }

    /** Pauses the Activity (XData sends what it holds) until the event arrives. */
    private static JsonObject await(SdkServer server, Activity activity, String event) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
            FTGameSdk.lifeCycle().onPause(activity);
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                for (JsonObject body : server.getEvents()) {
                    if (event.equals(body.get("event").getAsString())) {
                        return body;
                    }
                }
                TimeUnit.MILLISECONDS.sleep(50);
            }
        }
        throw new AssertionError(event + " not uploaded, the server got " + server.getEvents());
    }
}
