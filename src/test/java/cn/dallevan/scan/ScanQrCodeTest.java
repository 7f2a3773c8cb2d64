package cn.dallevan.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.scan.base.QrCodeResult;
import cn.dallevan.scan.base.ScanQrCode;
import cn.dallevan.scan.base.adapter.IRequestAdapter;
import cn.dallevan.scan.qrcode.core.QrCodeView;

@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeTest {

    /** An NV21 camera frame of the preview size with the text as a QR code in its middle. */
    static byte[] frameWithQrCode(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - 200) / 2;
        int top = (size.height - 200) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean black = code.get(Math.max(0, Math.min(199, x - left)), Math.max(0, Math.min(199, y - top)))
                        && x >= left && x < left + 200 && y >= top && y < top + 200;
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    /** Opens the scanner screen the SDK started and shows it the code; returns the host. */
    static Activity showCodeToScanner(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("scanner screen started", started);
        Activity host = Robolectric.buildActivity(BridgeActivity.class, started).setup().get();
        ViewGroup container = host.findViewById(RHelper.getId("qrcodeViewContainer"));
        QrCodeView view = (QrCodeView) container.getChildAt(0);
        Field field = QrCodeView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(camera, text));
        return host;
    }

    /** Idles the main looper until the condition holds, while the decoder thread works. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraFrameWithQrCodeDecodesAndReachesTheRequestAdapter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<String> requests = new ArrayList<>();
        ScanQrCode.getInstance().setRequestAdapter(new IRequestAdapter() {
            @Override
            public void onRequestScanLogin(QrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback callback) {
                requests.add("login " + result.uuid + " " + params.get("cpInfo", ""));
            }

            @Override
            public void onRequestScanPay(QrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback callback) {
                requests.add("pay " + result.uuid + " " + result.platform);
            }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        ScanQrCode.getInstance().scan(game, new SDKParams("cpInfo", "cp"), null);
        Activity host = showCodeToScanner("https://pc.example/qr?type=auth&uuid=u-42");
        await(() -> !requests.isEmpty());
        assertEquals(List.of("login u-42 cp"), requests);
        assertTrue("scanner closes after a result", host.isFinishing());

        ScanQrCode.getInstance().scan(game, new SDKParams(), null);
        showCodeToScanner("https://pc.example/qr?type=order&uuid=o-7&platform=android");
        await(() -> requests.size() > 1);
        assertEquals("pay o-7 android", requests.get(1));
    }
}
