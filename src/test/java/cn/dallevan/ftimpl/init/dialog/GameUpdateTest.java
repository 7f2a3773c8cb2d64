/*
 * Drives the game-update step end to end under Robolectric. The local SdkServer answers
 * res.game.check with whatever publish() last stored, and a JDK HttpServer on loopback serves the
 * package bytes. checkAndUpdate() first runs the check as a ServiceTask and waits for its
 * UpdateParams. It then hands them to GameUpdateUiTask, whose callback writes "success" or
 * "failed" into the shared outcome field. Each round resets outcome to null, because waitFor polls
 * until it is non-null. setUp must finish routing, key setup, RequestConfig and NgDownloadManager
 * init before any task runs.
 */
package cn.dallevan.ftimpl.init.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.download.NgDownloadManager;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.init.checkupdate.CheckUpdateResponse;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.dallevan.ftimpl.init.task.ExtractRsaKeyTask;
import cn.dallevan.ftimpl.protocol.RequestConfig;
import standin.server.SdkServer;

/**
 * res.game.check on the stand-in server, then GameUpdateUiTask downloading what it announces from
 * a file server on loopback and checking its md5, as InitHandler joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
    /**
     * Body served whole by /game.apk and in 8192-byte slices by /slow.apk; publish() also hashes
     * it for the announced md5.
     */
    private static final byte[] PACKAGE = new byte[300000];
    private SdkServer server;
    private HttpServer files;
    /**
     * Released by the /slow.apk handler when a write or sleep fails, which the cancel test reads
     * as the client having dropped the connection.
     */
    private final CountDownLatch slowClosed = new CountDownLatch(1);
    private Activity activity;
    /**
     * Written by the update task's callback; null means the step has not reported yet.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Every byte is 7, so the md5 of PACKAGE differs from that of the one-byte array used in
        // the mismatch round.
        Arrays.fill(PACKAGE, (byte) 7);
        // Port 0 lets each server take a free port, read back later through getBaseUrl() and
        // getAddress().
        server = SdkServer.start(0);
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/game.apk", exchange -> {
            // Declares the exact length, so the client can read the whole body and compare its
            // md5.
            exchange.sendResponseHeaders(200, PACKAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PACKAGE);
            }
        });
        // trickles a large package until the client hangs up
        files.createContext("/slow.apk", exchange -> {
            // Announces 1 GiB (1 << 30), but the loop writes at most 5000 × 8192 = 40,960,000
            // bytes, so the download cannot complete and only ends when the client closes it.
            exchange.sendResponseHeaders(200, 1 << 30);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 5000; i++) {
                    out.write(PACKAGE, 0, 8192);
                    out.flush();
                    // At 5 ms per slice, 5000 slices take at least 25 seconds, far longer than the
                    // cancel test runs.
                    Thread.sleep(5);
                }
            } catch (IOException | InterruptedException e) {
                // A failed write or sleep means the peer hung up; the latch lets the test thread
                // observe it.
                slowClosed.countDown();
            }
        });
        files.start();
        // Prepares the RSA key before RequestConfig and the first ServiceTask use it.
        new ExtractRsaKeyTask().run();
        // Routes the res scope, and so res.game.check, to the local server.
        SystemConfig.getInstance().setLocalConfig(GsonUtil.toJsonObject(
                "{\"route\":[{\"type\":\"domain\",\"scope\":[\"res\"],\"url\":\"" + server.getBaseUrl() + "\"}]}"));
        RequestConfig.init(AppContextHelper.appContext());
        NgDownloadManager.getInstance().init("1.0");
        // A live Activity hosts the dialogs and records the install Intent it is asked to start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        files.stop(0);
        // SystemConfig is process-wide, so leftover routes would leak into later tests.
        SystemConfig.getInstance().setLocalConfig(null);
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 seconds, idling the main looper each time so
     * posted callbacks run; on timeout it just returns and the caller's assertion sees null.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Asks the server, then runs the update step with what it said, as InitHandler does. */
    private void checkAndUpdate() throws Exception {
        // Filled by the check callback; GameUpdateUiTask later reads it through answer::get.
        final AtomicReference<UpdateParams> answer = new AtomicReference<>();
        new ServiceTask<>("res.game.check", CheckUpdateResponse.class, new Task.SimpleCallback<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse obj) {
                answer.set(obj.getUpdateParams());
            }
        }).run();
        // The update step must not start before the check has answered, or its supplier would
        // return null.
        waitFor(answer);
        new GameUpdateUiTask(activity, answer::get, new Task.Callback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                outcome.set("success");
            }

            @Override
            public void onFailed(Void obj) {
                outcome.set("failed");
            }
        }).run();
    }

    /**
     * Stores an update pointing at path on the file server with the md5 of announced, so a caller
     * can make the hash match the served bytes or not.
     */
    private void publish(String path, byte[] announced) throws Exception {
        JsonObject update = new JsonObject();
        update.addProperty("url", "http://127.0.0.1:" + files.getAddress().getPort() + path);
        update.addProperty("version", "2.0");
        StringBuilder md5 = new StringBuilder();
        // Uppercase hex with two digits per byte: the 16-byte digest becomes 32 characters, and a
        // byte 0x0A becomes "0A".
        for (byte b : MessageDigest.getInstance("MD5").digest(announced)) {
            md5.append(String.format("%02X", b));
        }
        update.addProperty("md5", md5.toString());
        server.setGameUpdate(update);
    }

    @Test
    public void announcedUpdateIsDownloadedAndInstalledAndAFailedOneLetsInitGoOn() throws Exception {
        // no update: the step ends at once and init goes on
        checkAndUpdate();
        // One more idle, so a result posted to the main looper lands before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", outcome.get());
        assertNull(ShadowDialog.getLatestDialog());

        outcome.set(null);
        publish("/game.apk", PACKAGE);
        checkAndUpdate();
        // The progress dialog is already up when run() returns, before any bytes arrive.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(outcome);
        assertEquals("success", outcome.get());
        // the installer gets a content Uri it may read, as Android wants from an app targeting 34
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content Uri back through the resolver shows it serves the downloaded bytes
        // unchanged.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(PACKAGE, in.readAllBytes());
        }
        // This round's dialog is hidden once the install has been handed off.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a package whose md5 is not the announced one is not installed, so init goes on
        outcome.set(null);
        // The server announces the md5 of {1} while /game.apk still serves PACKAGE, so the hashes
        // differ.
        publish("/game.apk", new byte[] {1});
        checkAndUpdate();
        waitFor(outcome);
        assertEquals("failed", outcome.get());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a package the file server does not have ends the step failed, so init goes on
        outcome.set(null);
        // No context is registered for this path, so the JDK HttpServer answers 404.
        publish("/missing.apk", PACKAGE);
        checkAndUpdate();
        waitFor(outcome);
        assertEquals("failed", outcome.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playerMayContinueThenCancelTheDownload() throws Exception {
        publish("/slow.apk", PACKAGE);
        checkAndUpdate();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits up to about 5 seconds for the first progress, so the cancel lands mid-download.
        for (int i = 0; i < 500 && progress.getProgress() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // back asks; "continue" brings the progress back and the download goes on
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the confirm dialog is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        ask.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue")).performClick();
        assertTrue(progress.isShowing());
        // 200 ms without the latch firing shows the server is still writing, so "continue" kept
        // the connection.
        assertFalse(slowClosed.await(200, TimeUnit.MILLISECONDS));
        assertNull(outcome.get());

        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel")).performClick();
        // Cancel reports failure at once, before the dropped connection is observed.
        assertEquals("failed", outcome.get());
        // the connection is dropped, nothing is installed and the partial package is gone
        assertTrue(slowClosed.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir can return null, so the check falls back to getFilesDir;
        // game_update.apk must be absent from whichever is used.
        assertFalse(new File(dir != null ? dir : activity.getFilesDir(), "game_update.apk").exists());
    }
}
