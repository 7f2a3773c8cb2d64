/*
 * Runs init with no active network, answers the channel's notice with its negative button and
 * expects ON_INIT_FAILED, then restores the network and expects one ON_INIT_SUCC. It reuses
 * gameMeta, GameEvents and onPort from FTGameSdkInitTest and keeps the original NetworkInfo to put
 * back. The final empty-queue check shows that the answered notice gave just the one failure and
 * the second init just the one success.
 */
package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dallevan.base.param.SDKParams;
import cn.uc.gamesdk.ShellHost;
import standin.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** FTGameSdk.init without a network: the channel's notice, then an init once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkInitTest {

    @Test
    public void initRetriedAfterTheNoticeIsAnsweredOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShellHost.trustShippedLoader(activity);
        FTGameSdkInitTest.gameMeta(activity, true);
        FTGameSdkInitTest.GameEvents events = new FTGameSdkInitTest.GameEvents();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the notice.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        SdkServer server = FTGameSdkInitTest.onPort(() -> SdkServer.start(18080));
        try {
            // No active network while this init runs.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            FTGameSdk.init(activity, new SDKParams());
            AlertDialog notice = null;
            // Waits up to 30 s for the notice dialog, pumping the main looper each round.
            for (long end = System.currentTimeMillis() + 30000; notice == null; Thread.sleep(20)) {
                assertTrue("no notice", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                notice = ShadowAlertDialog.getLatestAlertDialog();
            }
            notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertEquals(SDKEventKey.ON_INIT_FAILED, events.await());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            FTGameSdk.init(activity, new SDKParams());
            assertEquals(SDKEventKey.ON_INIT_SUCC, events.await());
            // One more pump so a late repeated answer would reach the queue before the check.
            ShadowLooper.idleMainLooper();
            assertTrue("answered again: " + events.queue, events.queue.isEmpty());
        } finally {
            // Detached and stopped even when an assertion fails, so the port is free for other
            // classes.
            events.detach();
            server.stop();
        }
    }
}
