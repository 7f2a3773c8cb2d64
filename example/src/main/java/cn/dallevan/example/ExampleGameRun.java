package cn.dallevan.example;

import cn.uc.gamesdk.ShellHost;
import standin.server.SdkServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the example game under Robolectric: the SDK's stand-in server on the port the game's
 * config asset routes to (18080), the device's report of the platform
 * module's certificate, then GameActivity until the game finishes (at most two minutes).
 * Run it with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        SdkServer server = SdkServer.start(18080);
        System.out.println("[host] SDK stand-in server at " + server.getBaseUrl());
        try {
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
            GameActivity game = controller.get();
            ShellHost.trustShippedLoader(game.getApplication());
            controller.setup();
            long end = System.currentTimeMillis() + 120000;
            while (!game.isFinishing() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            controller.pause().stop().destroy();
            System.out.println("[host] game " + (game.isFinishing() ? "finished" : "timed out"));
        } finally {
            server.stop();
        }
    }
}
