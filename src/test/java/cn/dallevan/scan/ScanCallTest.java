/*
 * Exercises FTGameSdk.call end to end under Robolectric after a real init and sign-in.
 * initAndSignIn resets the loaded SDK, starts SdkServer on port 18080, routes the account and pay
 * scopes to it, logs in through a ServiceTask and stores the token it is given, and grants the
 * camera. The scan tests then open the BridgeActivity each call started and feed its camera an
 * NV21 frame holding a generated QR code. They read the outcome as strings from the Events
 * receiver's queue. tearDown detaches the receiver, clears the local config and stops the server;
 * the last test calls PayScanParser directly.
 */
package cn.dallevan.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.channel.official.pay.PayScanParser;
import cn.dallevan.export.FTAPI;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.export.SDKEventReceiver;
import cn.dallevan.ftimpl.login.checklogin.CheckLoginResult;
import cn.dallevan.scan.qrcode.core.QrCodeView;
import cn.uc.gamesdk.ShellHost;
import cn.uc.gamesdk.activity.ProxyActivity;
import standin.server.SdkServer;

/**
 * call(api) as a game makes it after init and sign-in, with the stand-in server on the port the
 * config asset routes to and the camera shown a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCallTest {
    /**
     * One receiver per test instance; it collects SDK events from creation until tearDown detaches
     * it.
     */
    private final Events events = new Events();
    private SdkServer server;

    /**
     * Each subscriber turns an SDK event into a short string such as "failed scanBusiness 1007",
     * so tests can compare outcomes with assertEquals.
     */
    static class Events extends SDKEventReceiver {
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();

        @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
        private void onInit() {
            queue.add("init");
        }

        @Subscribe(event = SDKEventKey.ON_CALL_SUCC)
        private void onCallSucc(String api) {
            queue.add("succ " + api);
        }

        @Subscribe(event = SDKEventKey.ON_CALL_FAILED)
        private void onCallFailed(String api, int code, String message) {
            // The failure message is dropped; only the api name and the code are kept for
            // comparison.
            queue.add("failed " + api + " " + code);
        }

        @Subscribe(event = SDKEventKey.ON_PAY_FAILED)
        private void onPayFailed() {
            queue.add("pay failed");
        }

        /**
         * Polls in 20 ms rounds for up to 30 s, idling the main looper each round so callbacks
         * posted there run, and returns the oldest queued event; with none, it throws
         * AssertionError.
         */
        String next() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                String event = queue.poll(20, TimeUnit.MILLISECONDS);
                if (event != null) {
                    return event;
                }
            }
            throw new AssertionError("no event");
        }
    }

    /** An NV21 camera frame of the preview size with the text as a QR code in its middle. */
    private static byte[] frameWithQrCode(Camera camera, String text) throws Exception {
        // The frame takes the camera's preview size so that its length and layout match what the
        // scanner decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 200 by 200 matrix in which each bit marks a dark module.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full Y plane of width*height bytes followed by interleaved chroma of half
        // that; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma; the loop below writes only the Y plane, so the chroma stays at
        // 128 and the frame is pure grey-scale.
        Arrays.fill(frame, (byte) 128);
        // Centres the code; for a 640-wide preview, (640 - 200) / 2 = 220, so the code spans x =
        // 220 to 419.
        int left = (size.width - 200) / 2;
        int top = (size.height - 200) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean inCode = x >= left && x < left + 200 && y >= top && y < top + 200;
                // Dark modules get luminance 0; everything else, including the margin around the
                // code, gets 255.
                frame[y * size.width + x] = (byte) (inCode && code.get(x - left, y - top) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Opens the scanner screen the SDK started, as the system would. */
    private static Activity openedScanner() {
        // Takes the next started intent, which must be the scanner that the preceding call
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BridgeActivity.class, started).setup().get();
    }

    /** Opens the scanner screen and shows its camera the code. */
    private static void showCodeToScanner(String text) throws Exception {
        Activity host = openedScanner();
        ViewGroup container = host.findViewById(RHelper.getId("qrcodeViewContainer"));
        // QrCodeView keeps its camera in a private field, so reflection reads it from the
        // container's first child.
        Field field = QrCodeView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(container.getChildAt(0));
        // The shadow passes the frame to the registered preview callback as if the camera had
        // produced it.
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(camera, text));
    }

    @After
    public void tearDown() {
        events.detach();
        // Removes the route set in initAndSignIn so that a later test does not inherit this
        // server's URL.
        SystemConfig.getInstance().setLocalConfig(null);
        if (server != null) {
            server.stop();
        }
    }

    private Activity initAndSignIn() throws Exception {
        // Clears the preloader and the shell's state so this init loads the SDK afresh.
        ShellHost.forgetLoadedSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the package manager report the shipped loader's certificate for the stable module.
        ShellHost.trustShippedLoader(activity);
        Bundle meta = new Bundle();
        meta.putInt("CPID", 100);
        meta.putInt("GAMEID", 200);
        meta.putInt("SERVERID", 0);
        meta.putString("ali_screen_orientation", "landscape");
        meta.putString("APP_NAME", "Example");
        meta.putString("cn.dallevan.screenType", "landscape");
        // The SDK reads these values from the application metadata, so they are put into the
        // package info the package manager returns.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        // the config asset routes to this port; another run may hold it for a while
        for (long end = System.currentTimeMillis() + 120000; server == null; Thread.sleep(200)) {
            try {
                server = SdkServer.start(18080);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        FTGameSdk.init(activity, new SDKParams());
        // Calls are made only after init has reported success.
        assertEquals("init", events.next());
        // an init that reuses the channel an earlier test loaded checks no config: route here
        SystemConfig.getInstance().setLocalConfig(GsonUtil.toJsonObject("{\"route\":[{\"type\":\"domain\","
                + "\"scope\":[\"account\",\"pay\"],\"url\":\"" + server.getBaseUrl() + "\"}]}"));
        // the session a login leaves: a token the server handed out, stored as login stores it
        final LinkedBlockingQueue<String> token = new LinkedBlockingQueue<>();
        // Runs the login service directly; a failure queues an empty token, which assertFalse
        // below rejects.
        ServiceTask<CheckLoginResult> login = new ServiceTask<>("account.login", CheckLoginResult.class, new Task.Callback<CheckLoginResult>() {
            @Override
            public void onSuccess(CheckLoginResult result) {
                token.add(result.getTicket().getToken());
            }

            @Override
            public void onFailed(CheckLoginResult result) {
                token.add("");
            }
        });
        login.setParams(new SDKParams("objCheckLoginEx", "{\"mChannelToken\":\"sid-scan\"}"));
        login.run();
        // Waits with no time limit, idling the main looper until one of the callbacks has queued a
        // value.
        while (token.isEmpty()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String signedIn = token.take();
        assertFalse(signedIn.isEmpty());
        // Stored under "ft_token" where the SDK looks for the session.
        PersistStore.put("ft_token", signedIn);
        // With the camera granted, scan calls open the scanner directly; the denied-camera test
        // reverses this.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return activity;
    }

    @Test
    public void scanBusinessRunsTheSdkScannerAndOtherApisGoToTheChannel() throws Exception {
        Activity activity = initAndSignIn();

        // An auth code scanned with cpInfo given is expected to succeed.
        FTGameSdk.call(FTAPI.SCAN_BUSINESS, activity, new SDKParams("cpInfo", "cp"));
        showCodeToScanner("https://pc.example/qr?type=auth&uuid=u-1");
        assertEquals("succ scanBusiness", events.next());

        // A login code scanned without cpInfo is expected to fail with code 1007.
        FTGameSdk.call(FTAPI.SCAN_BUSINESS, activity, new SDKParams());
        showCodeToScanner("https://pc.example/qr?type=login&uuid=u-2");
        assertEquals("failed scanBusiness 1007", events.next());

        // A second API name reports success through the same ON_CALL_SUCC event.
        FTGameSdk.call("isShowQrCodeScan", activity, new SDKParams());
        assertEquals("succ isShowQrCodeScan", events.next());

        FTGameSdk.call(FTAPI.SCAN_BUSINESS, activity, new SDKParams());
        // Leaving the scanner without a scan is expected to fail with code 1006.
        openedScanner().onBackPressed();
        assertEquals("failed scanBusiness 1006", events.next());

        // an order placed on the PC: its detail comes from the server and goes on to pay
        JsonObject order = new JsonObject();
        JsonObject orderInfo = new JsonObject();
        orderInfo.addProperty("cpOrderId", "cp-1");
        orderInfo.addProperty("amount", "6.00");
        order.add("orderInfo", orderInfo);
        JsonObject role = new JsonObject();
        role.addProperty("roleId", "r1");
        order.add("roleInfo", role);
        // Registers the order under uuid o-1, the uuid the scanned code carries, so that the
        // detail query can find it.
        server.putQrOrder("o-1", order);
        FTGameSdk.call(FTAPI.SCAN_BUSINESS, activity, new SDKParams());
        showCodeToScanner("https://pc.example/qr?type=order&uuid=o-1&platform=android");
        // Discards earlier events, since the scan outcome varies with the server's order creation,
        // until the payment fails; next throws if that never comes.
        while (!"pay failed".equals(events.next())) {
            // the order's scanBusiness outcome depends on the server's order creation
        }
        List<String> services = server.getServices();
        // Slices the service log from the first detail query to the first order creation; passing
        // requires the two calls to be adjacent and in that order.
        assertEquals(List.of("pay.qrcode.queryDetail", "pay.order.create"),
                services.subList(services.indexOf("pay.qrcode.queryDetail"), services.indexOf("pay.order.create") + 1));
    }

    @Test
    public void deniedCameraFailsOnceAndItsNoticeStartsNoScanner() throws Exception {
        Activity activity = initAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        // Overrides the grant made in initAndSignIn.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        FTGameSdk.call(FTAPI.SCAN_BUSINESS, activity, new SDKParams());
        // The call asks for the permission through ProxyActivity; the test answers for the user
        // with a denial.
        Intent proxy = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ProxyActivity.class, proxy).setup().get()
                .onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        // The denial is expected as a single failure with code 1002.
        assertEquals("failed scanBusiness 1002", events.next());

        // Dismisses the notice the SDK shows after the denial through its negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Drains every started intent; anything other than the system's permission prompt, such as
        // a scanner, fails the test.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals("only the system's permission prompt", "android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
        // No further event, such as a second failure, may follow the dismissal.
        assertTrue(events.queue.isEmpty());
    }

    @Test
    public void payDetailWithoutOrderInfoGivesNoParams() {
        // A JSON null orderInfo is expected to yield an empty parameter map.
        assertTrue(PayScanParser.parsePayScanDetail("{\"orderInfo\":null,\"roleInfo\":{\"roleId\":\"r1\"}}").isEmpty());
    }
}
