/*
 * Drives PermissionUtils.requestPermissions for the camera permission under Robolectric and
 * records which bridge callbacks fire, and in what order, into the shared heard list. Each request
 * starts ProxyActivity. The tests build that activity from the intent it was started with, then
 * either answer its system prompt or click its settings dialog. Afterwards they pause and resume a
 * plain activity that plays the game, so any report made on return is captured. heard is cleared
 * between requests so each sequence is compared on its own.
 */
package cn.dallevan.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.dallevan.base.param.SDKParams;
import cn.uc.gamesdk.activity.ProxyActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    /**
     * One array serves both as the permissions requested and as the permissions argument of the
     * simulated result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries are kept in the order the callbacks ran; the "finished" entries carry the CAMERA
     * value of the result bundle.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each call registers a new bridge whose three callbacks append to heard; params may be null,
     * as the first request shows.
     */
    private void request(SDKParams params) {
        PermissionUtils.requestPermissions(CAMERA, new PermissionResultCallbackBridge() {
            @Override
            public void finished(Bundle bundle) {
                // Bundle.getBoolean returns false when the key is absent, so "finished false"
                // covers both a denial and a missing entry.
                heard.add("finished " + bundle.getBoolean(Manifest.permission.CAMERA));
            }

            @Override
            public void onGranted(String permission) {
                heard.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                heard.add("denied");
            }
        }, params);
    }

    /** The proxy activity the request started, created as the system would. */
    private ActivityController<ProxyActivity> startedProxy() {
        // getNextStartedActivity removes the intent it returns, so each request must start exactly
        // one activity before this is called.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("proxy activity started", started);
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the whole create-to-resume lifecycle, as the system would on launch.
        return Robolectric.buildActivity(ProxyActivity.class, started).setup();
    }

    private void answer(ActivityController<ProxyActivity> proxy, boolean grant) {
        // Checks that the proxy actually asked the system for CAMERA before the test answers for
        // the user.
        assertEquals(Manifest.permission.CAMERA, shadowOf(proxy.get()).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            // The shadow's grant state is set before the result is delivered, so a later
            // permission check agrees with the results array.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        proxy.get().onRequestPermissionsResult(1, CAMERA, new int[]{grant ? 0 : -1});
        // Runs work the proxy posted to the main looper before its finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.get().isFinishing());
    }

    @Test
    public void systemPromptReportsDeniedThenGranted() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Null params exercise the path with no SDKParams at all.
        request(null);
        answer(startedProxy(), false);
        assertEquals(List.of("denied", "finished false"), heard);

        heard.clear();
        request(new SDKParams());
        ActivityController<ProxyActivity> proxy = startedProxy();
        answer(proxy, true);
        // Destroying the proxy and returning to the game after the report must not report again;
        // heard must still hold just two entries.
        proxy.pause().stop().destroy();
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reported once", List.of("granted", "finished true"), heard);
    }

    @Test
    public void settingsDialogOpensSettingsAndReportsWhenTheGameReturns() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Sets the stored flag under the key "fisrtRun" to false and passes "opendialog" as true;
        // with both set, the test expects a dialog instead of an answer to the prompt.
        PermissionUtils.saveBoolean("fisrtRun", false);
        SDKParams params = new SDKParams();
        params.put("opendialog", true);
        request(params);
        ActivityController<ProxyActivity> proxy = startedProxy();
        // Lets the proxy show its dialog, which it posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicks the dialog's view with id 2; the assertions that follow show that this opens the
        // app's details settings screen and finishes the proxy.
        ShadowDialog.getLatestDialog().findViewById(2).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(proxy.get().isFinishing());
        // While the user is in settings nothing is reported yet.
        assertTrue(heard.isEmpty());

        // Returning to the game triggers the report; the shadow never granted CAMERA, so it reads
        // as denied.
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied", "finished false"), heard);
    }
}
