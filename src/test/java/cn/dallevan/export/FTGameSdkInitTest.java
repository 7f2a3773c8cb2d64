/*
 * Drives FTGameSdk.init end to end under Robolectric and checks which init event the game's
 * receiver gets back. Each test fills the activity's manifest metadata with gameMeta, binds an
 * HTTP server on PORT through onPort, calls init and then blocks in GameEvents.await while pumping
 * the main looper. Name-ascending order runs the refusing-server and missing-screen-type failures
 * before the success case. setUp forgets any SDK loaded earlier, so each test's init loads and
 * runs the chain again. gameMeta, onPort and GameEvents are reused by the other export tests.
 */
package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.uc.gamesdk.ShellHost;
import standin.server.SdkServer;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * FTGameSdk.init as a game calls it: port.apk through PortSdkLoader, the init chain against the
 * stand-in server (on the port the config asset routes to), then the shell and the platform
 * module stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FTGameSdkInitTest {
    /**
     * Fixed port shared with the other test classes; only one server can hold it at a time, which
     * is why every bind goes through onPort.
     */
    private static final int PORT = 18080;

    private Activity activity;
    private GameEvents events;

    /**
     * Receiver that queues the key of each init success or failure it receives, so a test can tell
     * the two apart and notice repeated answers.
     */
    static class GameEvents extends SDKEventReceiver {
        final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<>();

        @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
        private void onInitSucc() {
            queue.add(SDKEventKey.ON_INIT_SUCC);
        }

        @Subscribe(event = SDKEventKey.ON_INIT_FAILED)
        private void onInitFailed(String desc) {
            queue.add(SDKEventKey.ON_INIT_FAILED);
        }

        /**
         * Returns the next queued event, draining the main looper between 20 ms polls so callbacks
         * posted there are delivered, and fails after 30 s of wall-clock time. Each call consumes
         * one event, so a second init's answer needs its own await.
         */
        int await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Integer event = queue.poll(20, TimeUnit.MILLISECONDS);
                if (event != null) {
                    return event;
                }
            }
            throw new AssertionError("no init event");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Without this an SDK loaded by an earlier test would answer init, and the chain would not
        // run against this test's server.
        ShellHost.forgetLoadedSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShellHost.trustShippedLoader(activity);
        events = new GameEvents();
    }

    @After
    public void tearDown() {
        // Unsubscribes so later tests' init events are not queued here.
        events.detach();
    }

    /**
     * Writes the metadata init reads into Robolectric's package info for this activity;
     * withScreenType false leaves out cn.dallevan.screenType, which test b expects to fail init.
     */
    static void gameMeta(Activity activity, boolean withScreenType) {
        Bundle meta = new Bundle();
        meta.putInt("CPID", 100);
        meta.putInt("GAMEID", 200);
        meta.putInt("SERVERID", 0);
        meta.putString("APP_NAME", "Example");
        meta.putString("ali_screen_orientation", "landscape");
        if (withScreenType) {
            meta.putString("cn.dallevan.screenType", "landscape");
        }
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
    }

    /** Binds the port the config routes to, waiting while another run holds it. */
    public static <T> T onPort(Callable<T> bind) throws Exception {
        // Retries every 200 ms for up to 60 s; a BindException after that deadline is rethrown,
        // and any other exception from bind escapes at once.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return bind.call();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @Test
    public void a_serverRefusingFailsInit() throws Exception {
        gameMeta(activity, true);
        // Server on the same port that answers every request with 503 and no body (length -1), so
        // the init chain's requests fail.
        HttpServer refusing = onPort(() -> HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0));
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        refusing.start();
        try {
            FTGameSdk.init(activity, new SDKParams());
            assertEquals(SDKEventKey.ON_INIT_FAILED, events.await());
        } finally {
            // stop(0) frees the port at once for the next onPort.
            refusing.stop(0);
        }
    }

    @Test
    public void b_missingScreenTypeFailsInit() throws Exception {
        gameMeta(activity, false);
        // A working server here, so the failure comes from the missing screen type alone.
        SdkServer server = onPort(() -> SdkServer.start(PORT));
        try {
            FTGameSdk.init(activity, new SDKParams());
            assertEquals(SDKEventKey.ON_INIT_FAILED, events.await());
        } finally {
            server.stop();
        }
    }

    @Test
    public void c_initSucceedsThroughPortApkChainAndShell() throws Exception {
        gameMeta(activity, true);
        SdkServer server = onPort(() -> SdkServer.start(PORT));
        try {
            FTGameSdk.init(activity, new SDKParams());
            assertEquals(SDKEventKey.ON_INIT_SUCC, events.await());
            // port.apk is stored in a dallevan folder next to the app's files directory.
            assertTrue(new File(activity.getFilesDir().getParent(), "dallevan/port.apk").isFile());
            // The init chain must have called these three services on the server.
            assertTrue(server.getServices().containsAll(java.util.Arrays.asList(
                    "system.getSecurityKey", "system.config.check", "res.game.check")));

            // a second init answers from the loaded channel, with no new load or init chain
            FTGameSdk.init(activity, new SDKParams());
            assertEquals(SDKEventKey.ON_INIT_SUCC, events.await());
            // Still one getSecurityKey call after two inits shows the second init did not rerun
            // the chain.
            assertEquals(1, java.util.Collections.frequency(server.getServices(), "system.getSecurityKey"));
            // Passes if setting role data through the channel left loaded by the second init
            // throws nothing.
            FTGameSdk.setRoleData(activity, new SDKParams("roleId", "r1"));
        } finally {
            server.stop();
        }
    }
}
