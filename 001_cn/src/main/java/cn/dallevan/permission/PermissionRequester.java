/*
 * Checks which requested permissions are still ungranted and, when runtime permissions apply,
 * starts a proxy activity carrying them. Once that activity attaches this object and calls
 * onCreate, it shows the system request, an explanatory dialog or the app settings screen, then
 * reports each permission back. Results reach the callback on the main thread as onGranted or
 * onDenied per permission, followed by finished with a Bundle of booleans. The static flags
 * permissionFinished and restartState are shared by the request entry, the dialog buttons and an
 * application-wide lifecycle listener. permissionFinished decides whether a destroyed or abandoned
 * proxy is relaunched, and restartState 4 marks a proxy finished on purpose, so the next resumed
 * non-proxy activity delivers the results instead.
 */
package cn.dallevan.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.crash.AppStateMonitor;
import cn.dallevan.crash.IStateChanage;
import cn.dallevan.permission.combatible.ActivityCompat;

import java.util.Arrays;

public class PermissionRequester implements IPermissionRequestBridge {
    private static final String TAG = PermissionRequester.class.getSimpleName();
    private static final int REQUEST_MODE_PROXY = 1;
    private static final String REQUEST_MODE_KEY = "requestMode";
    private static final String PROXY_ACTIVITY_CLASS = "cn.uc.gamesdk.activity.ProxyActivity";
    private static final int MAX_RETRY_COUNT = 20;
    private static final String MANUFACTURER = Build.MANUFACTURER;
    /**
     * Set true once the user has answered, either through the system result or a dialog button;
     * while it is false the destroy listener relaunches the proxy.
     */
    private static boolean permissionFinished = false;
    private Dialog permissionDialog;
    private Activity hostActivity;
    private PermissionResultCallbackBridge callback;
    private Application.ActivityLifecycleCallbacks lifecycleCallback;
    private boolean lifecycleRegistered = false;
    /**
     * 0 after a new request, 4 once the proxy is finished through finishActivity or the settings
     * button, and 3 after results were delivered on resume; only the value 4 is tested.
     */
    private static int restartState = 0;
    /**
     * The full list from the proxy's intent, reported on in onRequestPermissionsResult instead of
     * the arrays the system passes.
     */
    private String[] requestedPermissions;
    /**
     * Replaced by buildConfig on every request that gets past the empty-input check.
     */
    private PermissionDialogConfig config = PermissionDialogConfig.Builder.createDefault();

    @Override
    public void requestPermissionsForResult(String[] permissions, PermissionResultCallbackBridge perCallBack, SDKParams params) {
        boolean isGrantAllPermissions = true;
        LogHelper.d(TAG, "requestPermissionsForResult request permissions: "+ Arrays.toString(permissions));
        long startTime = System.currentTimeMillis();
        PermissionReporter.reportStep(1);
        // Null or empty input returns after step 1 without touching state or calling the callback,
        // so the caller gets no finished call.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        // Shared flags are reset so a previous request's answer or restart marker does not affect
        // this one.
        restartState = 0;
        permissionFinished = false;
        config = buildConfig(params);
        callback = perCallBack;
        final Context appContext = AppContextHelper.appContext();
        String[] realNeedReqPermissions = getUngrantedPermissions(permissions);

        if (realNeedReqPermissions.length > 0) {
            isGrantAllPermissions = false;
        }


        PermissionReporter.reportStep(2);
        // The proxy is used only when runtime permissions apply and something is missing;
        // otherwise results are reported at once. When all are granted the array is empty, so the
        // callback gets only finished with an empty Bundle.
        if (PermissionUtils.isTargetAtLeastM() && !isGrantAllPermissions) {
            PermissionReporter.reportStep(3);
            launchProxyActivity(appContext, realNeedReqPermissions);
        } else {
            dispatchToCallback(realNeedReqPermissions);
        }
        PermissionReporter.reportTimeCost(System.currentTimeMillis() - startTime);
    }

    /**
     * Keeps the ungranted permissions in input order by joining them with commas and splitting
     * again: for A, B, C with only B granted the string is A,C and the result is [A, C]. An empty
     * string yields a zero-length array, because splitting it would give one empty element.
     */
    private String[] getUngrantedPermissions(String[] permissions) {
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        for (String per : permissions) {
            if (!hasPermission(per)) {
                if (count == 0) {
                    stringBuilder.append(per);
                } else {
                    stringBuilder.append(",");
                    stringBuilder.append(per);
                }
                PermissionReporter.reportPermissionResult(per, 0);
                count ++;
            } else {
                PermissionReporter.reportPermissionResult(per, 1);
            }
        }
        String ungrantedPermissionStr = stringBuilder.toString();
        return !TextUtils.isEmpty(ungrantedPermissionStr) ? ungrantedPermissionStr.split(",") : new String[0];
    }

    @Override
    public boolean hasPermission(String permission) {
        LogHelper.d(TAG, "hasPermission check permission: "+permission);
        return checkPermissionGranted(permission);
    }

    @Override
    public void onStart() {

    }

    /**
     * Does anything only after attach has supplied the host; a missing or empty permission extra
     * finishes the host at once. The listener is registered before the request so that a host
     * destroyed or left during the request is noticed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate 开始请求权限");
        if (hostActivity != null) {
            Intent intent = hostActivity.getIntent();
            String[] permissions = intent.getStringArrayExtra("permission");
            if (permissions == null || permissions.length == 0) {
                hostActivity.finish();
                return;
            }
            requestedPermissions = permissions;
            registerLifecycleCallback(hostActivity, permissions);
            requestRuntimePermissions(hostActivity, permissions);
        }
    }

    @Override
    public void attach(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        LogHelper.d(TAG, "onDestroy 权限请求结束");
        // Cleared so later result handling does not finish an activity that is already gone;
        // onRequestPermissionsResult checks for null.
        hostActivity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.d(TAG, "onRequestPermissionsResult 权限回调通知：" + Arrays.toString(permissions) + ",result: "+Arrays.toString(grantResults));
        // Grant state is re-read for every requested permission when the posted task runs, so the
        // system's grantResults are only logged.
        notifyPermissionResult(hostActivity, requestedPermissions);
        if (hostActivity != null) {
            // Marked finished before the host is finished, so the destroy listener does not
            // relaunch the proxy.
            permissionFinished = true;
            hostActivity.finish();
        }
    }

    /**
     * Null params give the default config. Otherwise the saved disableDialog flag, written when
     * the user ticks the no-remind box and presses a dialog button, forces the dialog off whatever
     * opendialog says; flag defaults to NEW_TASK.
     */
    private PermissionDialogConfig buildConfig(SDKParams params) {
        PermissionDialogConfig permissionConfig;
        if (params == null) {
            permissionConfig = PermissionDialogConfig.Builder.createDefault();
        } else {
            boolean disableDialog = PermissionUtils.getBoolean("disableDialog", false);
            boolean isOpenDialog = params.get("opendialog", false);
            boolean isGotoSetting = params.get("goToSetting", false);
            int flag = params.get("flag", Intent.FLAG_ACTIVITY_NEW_TASK);
            if (disableDialog) {
                isOpenDialog = false;
            }
            permissionConfig = new PermissionDialogConfig.Builder(isOpenDialog, isGotoSetting, flag).build();
        }
        return permissionConfig;
    }

    /**
     * Does nothing once the user has answered. Otherwise it drops the old dialog and host
     * references, then starts the proxy class by name with the permissions, requestMode 1 and the
     * configured flag plus NO_ANIMATION.
     */
    private void launchProxyActivity(Context appContext, String[] permissionArray) {
        if (!permissionFinished) {
            permissionDialog = null;
            hostActivity = null;
            Intent intent = new Intent().setClassName(appContext, PROXY_ACTIVITY_CLASS);
            intent.putExtra("permission", permissionArray);
            intent.putExtra(REQUEST_MODE_KEY, REQUEST_MODE_PROXY);
            intent.setFlags(config.flag | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityLauncher.start(appContext, intent);
            permissionFinished = false;
        }
    }

    /**
     * Used when no proxy is needed; without a callback there is no one to report to.
     */
    private void dispatchToCallback(String[] permissionArray) {
        if (callback != null) {
            notifyPermissionResult(null, permissionArray);
        }
    }

    /**
     * Posts to the main looper so callbacks run on the UI thread whatever thread called; callback
     * and permissions are checked when the task runs. Each permission goes into the Bundle under
     * its own name, for example SEND_SMS true and READ_PHONE_STATE false, and finished comes after
     * every per-permission call.
     */
    private void notifyPermissionResult(final Activity permissionActivity, final String[] permissions) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && permissions != null) {
                    Bundle data = new Bundle();
                    for (String per : permissions) {
                        boolean result = hasPermission(per);
                        if (result) {
                            LogHelper.d(TAG, "notifyPermissionsChange "+per+" 权限已授权");
                            callback.onGranted(per);
                            PermissionReporter.reportPermissionState(per, 1);
                        } else {
                            LogHelper.d(TAG, "notifyPermissionsChange "+per+" 权限已拒绝");
                            callback.onDenied(per);
                            PermissionReporter.reportPermissionState(per, 0);
                        }
                        data.putBoolean(per, result);
                    }

                    LogHelper.d(TAG, "notifyPermissionsChange 完成动态申请授权操作: "+ data);
                    callback.finished(data);
                    PermissionReporter.reportStep(7);
                }
            }
        });


    }

    private void requestRuntimePermissions(final Activity activity, final String[] permissions) {
        if (activity == null || permissions == null) {
            return;
        }

        // goToSetting skips the system request: settings open and the proxy is finished, which
        // sets restartState to 4 so the resume listener delivers results when the user returns.
        if (config.goToSetting) {
            openAppSettings(activity);
            finishActivity(activity);
        } else {
            // 显示dialog
            if (!isFirstRun() && config.openDialog) {
                // isFirstRun is evaluated first and clears the stored first-run flag on the very
                // first request, so the dialog can show only from the second request on. It shows
                // when any permission is ungranted and the system says no rationale is due for it.
                for (String per : permissions) {
                    if (!hasPermission(per) && !canRequestPermission(activity, per)) {
                        showPermissionDialog(activity, permissions);
                        return;
                    }
                }
            }
            PermissionReporter.reportStep(4);
            LogHelper.d(TAG, "requestPermissions 请求权限");
            // The request code reuses the value 1; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_MODE_PROXY);
        }
    }

    /**
     * Registers at most one listener, and only when the app context is an Application. The
     * listener unregisters itself on the first resumed non-proxy activity or on any destroyed
     * activity.
     */
    private void registerLifecycleCallback(final Activity proxyActivity, final String[] permissions) {
        if (!lifecycleRegistered) {
            final Context appContext = AppContextHelper.appContext();
            if (appContext instanceof Application) {
                final Application application = (Application) appContext;
                lifecycleCallback = new PermissionLifecycleAdapter() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        String activityName = activity.getClass().getName();
                        // A non-proxy activity resuming while a callback is set means the user
                        // left the proxy; activities are compared by class name, ignoring case.
                        if (!PROXY_ACTIVITY_CLASS.equalsIgnoreCase(activityName) && callback != null) {
                            LogHelper.d(TAG, "addActivityLifeCycle 游戏重启处理");
                            // 4 means the proxy was finished on purpose, so results are reported;
                            // any other value means it was left without an answer, so it is
                            // relaunched.
                            if (restartState == 4) {
                                LogHelper.d(TAG, "addActivityLifeCycle 游戏重启回调");
                                restartState = 3;
                                notifyPermissionResult(proxyActivity, permissions);
                            } else {
                                finishActivity(proxyActivity);
                                launchProxyActivity(appContext, permissions);
                                LogHelper.d(TAG, "addActivityLifeCycle 游戏重启显示设置界面");
                            }
                            application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
                            lifecycleRegistered = false;
                            lifecycleCallback = null;
                        } else {
                            // The proxy itself resuming after the settings screen also reports
                            // results when goToSetting is on.
                            if (restartState == 4 && config.goToSetting) {
                                restartState = 3;
                                notifyPermissionResult(proxyActivity, permissions);
                                LogHelper.d(TAG, "addActivityLifeCycle; 设置回来");
                            }
                            LogHelper.d(TAG, "addActivityLifeCycle 重启activity:>>>>>>>" + activity.getClass().getName());
                        }
                        super.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        super.onActivityDestroyed(activity);
                        application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
                        lifecycleRegistered = false;
                        if (permissionDialog != null) {
                            permissionDialog.dismiss();
                        }
                        // Any activity destroyed before the user answered relaunches the proxy 200
                        // ms later, after the dialog has been dismissed.
                        if (!permissionFinished) {
                            UIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishActivity(proxyActivity);
                                    launchProxyActivity(appContext, permissions);
                                    LogHelper.d(TAG, "addActivityLifeCycle; destroy openActivity");
                                }
                            }, 200);
                        }
                        LogHelper.d(TAG, "addActivityLifeCycle; onActivityDestroyed");
                        PermissionReporter.reportStep(6);
                    }
                };
                application.registerActivityLifecycleCallbacks(lifecycleCallback);
                lifecycleRegistered = true;
            }
        }
    }

    /**
     * Activities that are already finishing are left alone, and restartState stays unchanged for
     * them. Otherwise 4 is stored before finish so the resume listener treats the exit as
     * intended.
     */
    private void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            restartState = 4;
            activity.finish();
        }
    }

    /**
     * Reads and clears a persisted flag: true only on the first call for this preference file,
     * false afterwards.
     */
    private boolean isFirstRun() {
        boolean firstRun = PermissionUtils.getBoolean("fisrtRun", true);
        if (firstRun) {
            PermissionUtils.saveBoolean("fisrtRun", false);
            return true;
        }
        return false;
    }

    private boolean canRequestPermission(Activity context, String permission) {
        // On Xiaomi this is always true, so the explanation dialog is never shown there and the
        // system request is used instead.
        if (PermissionUtils.VENDOR_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            // 此处是小米手机需要特殊处理的授权
            return true;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionDialog(final Activity activity, String[] permissions) {
        LogHelper.d(TAG, "showDialog 权限管理应用");
        permissionDialog = new Dialog(activity);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = PermissionDialogBuilder.buildDialogView(activity, new DialogClickListener(), permissions);
        permissionDialog.setContentView(contentView);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.show();
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finishActivity(activity);
                    ret = true;
                }
                return ret;
            }
        });
        PermissionReporter.reportDialogShown();
        PermissionReporter.reportStep(5);
    }

    /**
     * Nulls the field so later launches do not touch a closed dialog.
     */
    private void dismissDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * The foreground listener is registered only when a settings screen was started; the outcome
     * is reported either way.
     */
    private void openAppSettings(final Activity activity) {
        boolean suc = PermissionUtils.openSettings(activity);
        if (suc) {
            AppStateMonitor.getInstance().register(new IStateChanage() {
                @Override
                public void update(int state) {
                    LogHelper.d(TAG, "ForeBackgroundState" + state);
                    switch (state) {
                        case AppStateMonitor.STATE_FOREGROUND:
                            PermissionReporter.reportForegroundRestored();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        PermissionReporter.reportSettingsOpened(suc);
    }

    /**
     * Handles the dialog's cancel, settings and no-remind controls; checkedMode holds the last
     * checkbox state seen.
     */
    private class DialogClickListener implements View.OnClickListener {
        // 0: checkbox untouched, 1: checked, 2: unchecked
        private int checkedMode = 0;

        private DialogClickListener() {

        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                switch (v.getId()) {
                    case PermissionDialogBuilder.BUTTON_CANCEL_ID:
                        // Marked finished so the destroy listener will not relaunch the proxy
                        // after it closes; a ticked box stores disableDialog so later buildConfig
                        // calls turn the dialog off.
                        permissionFinished = true;
                        if (checkedMode == 1) {
                            PermissionUtils.saveBoolean("disableDialog", true);
                        }
                        dismissDialog();
                        PermissionReporter.reportDialogConfirm();
                        finishActivity(activity);
                        break;

                    case PermissionDialogBuilder.BUTTON_SETTING_ID:
                        permissionFinished = true;
                        if (checkedMode == 1) {
                            PermissionUtils.saveBoolean("disableDialog", true);
                        }
                        // Set before opening settings so the host's next resume delivers results
                        // instead of relaunching the proxy.
                        restartState = 4;
                        dismissDialog();
                        openAppSettings(activity);
                        finishActivity(activity);
                        break;
                    case PermissionDialogBuilder.CHECKBOX_NO_REMIND_ID:
                        if (v instanceof CheckBox) {
                            if (((CheckBox) v).isChecked()) {
                                checkedMode = 1;
                                PermissionReporter.reportCheckboxChecked();
                            } else {
                                // Stored as 2 rather than 0, so unticking after ticking stops
                                // disableDialog from being saved.
                                checkedMode = 2;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * SEND_SMS on Xiaomi goes through the app-op check. Otherwise a target of M or above uses the
     * runtime check, an older target on an M or newer device uses PermissionChecker, and a device
     * below M reports granted.
     */
    private boolean checkPermissionGranted(String permission) {
        Context ctx = AppContextHelper.appContext();
        if (Manifest.permission.SEND_SMS.equalsIgnoreCase(permission) && PermissionUtils.VENDOR_XIAOMI.equalsIgnoreCase(MANUFACTURER)) {
            return OpsPermissionChecker.check(ctx, OpsPermissionChecker.toOp(permission));
        }

        boolean selfPermission = true;

        if (PermissionUtils.isTargetAtLeastM()) {
            if (ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                selfPermission = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(ctx, permission) != PermissionChecker.PERMISSION_GRANTED) {
                selfPermission = false;
            }
        }
        return selfPermission;
    }

}
