/*
 * STAND-IN for the platform module: the code of ucgamesdk/modules/cn.uc.gamesdk.loader.apk, the
 * inner SDK that the preloader loads after its signature check. It stands in for the platform's
 * sign-in, billing and camera (QR scanning) services, which cannot be had here:
 * - "load" answers code 1, "sdk_init" answers its callback with 0;
 * - sign-in: "login" makes a session id and publishes event 4 with it, "logout" publishes 13
 *   (14 when nobody is signed in), "get_current_sid" returns it;
 * - billing: "pay" answers unpaid (event 8); only a test's own call to answerPaid makes it
 *   answer paid (event 7);
 * - camera: "exec_native_service" with action scanQrCode reports the code that a test or the
 *   example hands it with handScannedCode (event 30002), or a failure when none (30001);
 * - "submit_extend_data" keeps the role data, "exit_sdk" publishes 15.
 * Results are published on the shell's bus on the activity's UI thread.
 */
package cn.uc.gamesdk.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;

import java.util.LinkedList;
import java.util.UUID;

public class Dispatcher implements IDispatcher {

    private static final int SCAN_NO_CODE = 1;

    private static volatile boolean sPaid;

    private static volatile String[] sScannedCode;

    private final Application mApplication;

    private final String mApkPath;

    private String mSid = "";

    private static volatile SDKParams sRoleData;

    private Dispatcher(Application application, String apkPath) {
        mApplication = application;
        mApkPath = apkPath;
    }

    public static Object createInstance(Application application, String apkPath) {
        return new Dispatcher(application, apkPath);
    }

    /** Makes billing answer paid from now on; for a test's own call only. */
    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    /** The code the camera stand-in reads at the next scan: its type (auth, order) and data. */
    public static void handScannedCode(String type, String data) {
        sScannedCode = type == null ? null : new String[] { type, data };
    }

    /** The role data the game last submitted, as the platform keeps it. */
    public static SDKParams submittedRoleData() {
        return sRoleData;
    }

    @Override
    public LinkedList<IDispatcher> getDispatcherByFunc(String fn) {
        LinkedList<IDispatcher> list = new LinkedList<IDispatcher>();
        list.add(this);
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle invoke(String fn, Bundle ext, Activity act, final UCCallbackListener<?> lis) {
        Bundle ret = new Bundle();
        ret.putInt("code", 1);
        SDKParams params = ext == null ? null : (SDKParams) ext.getSerializable("sdkParams");
        if (params == null) {
            params = new SDKParams();
        }
        if ("load".equals(fn)) {
            return ret;
        } else if ("sdk_init".equals(fn)) {
            post(act, new Runnable() {
                @Override
                public void run() {
                    ((UCCallbackListener<String>) lis).callback(0, "init " + mApkPath);
                }
            });
        } else if ("login".equals(fn)) {
            mSid = "sid-" + UUID.randomUUID();
            publish(act, 4, mSid);
        } else if ("logout".equals(fn)) {
            if (mSid.length() == 0) {
                publish(act, 14, "not signed in");
            } else {
                mSid = "";
                publish(act, 13, "signed out");
            }
        } else if ("get_current_sid".equals(fn)) {
            ret.putString("sid", mSid);
        } else if ("pay".equals(fn)) {
            String order = params.get("cp_order_id", "");
            if (sPaid) {
                publish(act, 7, order);
            } else {
                publish(act, 8, "unpaid " + order);
            }
        } else if ("submit_extend_data".equals(fn)) {
            sRoleData = params;
        } else if ("exit_sdk".equals(fn)) {
            publish(act, 15, "exit");
        } else if ("exec_native_service".equals(fn) && "scanQrCode".equals(params.get("action", ""))) {
            String[] code = sScannedCode;
            sScannedCode = null;
            if (code == null) {
                publish(act, 30001, "unknown", SCAN_NO_CODE, "no code read");
            } else {
                SDKParams data = new SDKParams();
                data.put("data", code[1]);
                publish(act, 30002, code[0], data);
            }
        } else {
            ret.putInt("code", 0);
        }
        return ret;
    }

    private void publish(Activity act, final int event, final Object... data) {
        post(act, new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(event, data);
            }
        });
    }

    private void post(Activity act, Runnable task) {
        if (act != null) {
            act.runOnUiThread(task);
        } else {
            task.run();
        }
    }
}
