/*
 * A full-screen scanner screen, opened through a bridge activity. start() stores the engine's
 * callback in a static field and launches this class. onCreate builds a QrCodeView with a square
 * frame. onResume locks the orientation and starts scanning, and onPause stops it. Each outcome
 * (decoded text, camera error, back press or close tap) reports to the callback, then release()
 * clears it and finishes. So a screen reports to the callback at most once.
 */
package cn.dallevan.scan.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.scan.qrcode.core.QrCodeView;
import com.google.zxing.Result;

public class ScanQrCodeActivity extends TargetActivity implements View.OnClickListener, QrCodeView.OnErrorListener, QrCodeView.ResultCallback {
    private static final String TAG = "ScanQrCodeActivity";
    /**
     * The callback is static so that start() can pass it to an instance the launcher creates
     * later. Only one scan can be pending, because a second start() overwrites it.
     */
    private static ScanQrCodeEngine.OnResultCallback callback;
    private QrCodeView qrCodeView;

    /**
     * Returns false if the launch throws, and in that case the callback stays set.
     */
    public static boolean start(ScanQrCodeEngine.OnResultCallback cb) {
        callback = cb;
        return startBridgeActivity(AppContextHelper.appContext().getPackageName(), ScanQrCodeActivity.class.getName());
    }

    private static boolean startBridgeActivity(String packageName, String className) {
        return launchActivity(packageName, className, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Any Throwable from the launch goes to Check.d and becomes a false return instead of
     * propagating. The bundle's className entry names BridgeActivity.
     */
    private static boolean launchActivity(String packageName, String className, int flags) {
        boolean hasLaunch;
        try {
            Bundle data = new Bundle();
            data.putString("className", BridgeActivity.class.getName());
            ActivityLauncher.startActivity(packageName, className, data);
            hasLaunch = true;
        } catch (Throwable e) {
            hasLaunch = false;
            Check.d(e);
        }

        return hasLaunch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "onCreate AccountMainActivity.onCreate");
        this.getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(RHelper.getLayout("qrcode_scan"));
        this.qrCodeView = new QrCodeView(this, null);
        this.qrCodeView.setResultCallback(this);
        this.qrCodeView.setOnErrorListener(this);
        // The frame is 70% of the shorter screen edge. For example, a 1080x1920 screen gives min
        // 1080 and a 756x756 frame.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        int min = Math.min(width, height);
        int len = (int) (min * 0.7F);
        this.qrCodeView.setScanFrameSize(len, len);
        // This class sets the hint text only here, so it shows connectivity as it was when the
        // screen was created.
        if (!NetworkUtil.isNetworkAvailable()) {
            this.qrCodeView.setText(this.getActivity().getString(RHelper.getString("qrcode_neterror")));
        } else {
            this.qrCodeView.setText(this.getActivity().getString(RHelper.getString("qrcode_desc")));
        }

        // The layout must contain the qrcodeViewContainer and close ids; otherwise findViewById
        // returns null and the next call throws.
        ViewGroup mainView = (ViewGroup) this.findViewById(RHelper.getId("qrcodeViewContainer"));
        mainView.addView(this.qrCodeView);
        ImageView closeIconView = (ImageView) this.findViewById(RHelper.getId("close"));
        closeIconView.setImageResource(RHelper.getDrawable("close_icon"));
        closeIconView.setOnClickListener(this);

        LogHelper.stat(BizStat.QRCODE_SHOW_LOGIN).success().commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onDestroy sets the view to null, so every lifecycle use of it is guarded.
        if (this.qrCodeView != null) {
            this.qrCodeView.stopScan();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.qrCodeView != null) {
            this.qrCodeView.destroy();
            this.qrCodeView = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The orientation is locked to whatever the app is in at resume time. The scan mode
        // follows it: 0 when landscape, 1 otherwise.
        boolean isLandscape = AppContextHelper.appContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (this.qrCodeView != null) {
            this.qrCodeView.setScanMode(isLandscape ? 0 : 1);
            this.qrCodeView.startScan();
        }

    }

    @Override
    public void onResultCallback(Result result) {
        // A null result still finishes the screen but sends no callback, so the caller hears
        // nothing in that case.
        if (result != null) {
            String resultStr = result.getText();
            if (callback != null) {
                callback.onScanResult(resultStr);
            }
        }

        this.release();
    }

    @Override
    public void onCameraError(Exception e) {
        if (callback != null) {
            callback.onScanError(e);
        }

        this.release();
    }

    /**
     * Clearing the static callback before finish() blocks a second outcome from this screen. It
     * also stops the static field from holding the engine's callback after the screen is gone.
     */
    public void release() {
        callback = null;
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onScanCancel();
        }

        this.release();
    }

    @Override
    public void onClick(View view) {
        // The id is compared with RHelper's runtime lookup, so taps on any other view with a
        // listener are ignored.
        if (RHelper.getId("close") == view.getId()) {
            LogHelper.stat(BizStat.QRCODE_CLICK_CLOSE_LOGIN).success().commit();
            if (callback != null) {
                callback.onScanCancel();
            }

            this.release();
        }

    }
}
