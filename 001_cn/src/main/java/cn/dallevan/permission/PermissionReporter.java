/*
 * Defines state and step codes, preference key names and a scene id for permission-request
 * reporting, along with static report methods that PermissionRequester and PermissionUtils call at
 * each stage of a request. Callers pass one of four things: a permission with 0 (not granted) or 1
 * (granted), a step number from 1 to 7, a request id with its scene, or a time in milliseconds.
 */
package cn.dallevan.permission;

public class PermissionReporter {
    public static final int STATE_START = 1;
    public static final int STATE_CHECK_DONE = 2;
    public static final int STATE_REQUEST = 3;
    public static final int STATE_DIALOG = 4;
    public static final int STATE_DESTROY = 5;
    public static final int STATE_FINISHED = 6;
    public static final int STATE_CALLBACK = 7;
    public static final int STATE_CHECKED = 2;
    public static final int STATE_SETTINGS = 3;
    /**
     * Scene id that PermissionUtils.requestPermissions passes on; the fixed helpers there use 2
     * for SMS and phone and 3 for storage.
     */
    public static int reportMode = 1;

    private static final String KEY_REQ = "permission_key_req";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_REQ_ID = "permission_key_req_id";
    private static final String KEY_REQ_SCENE = "permission_key_req_scene";
    private static final String KEY_STEP = "permission_key_step";
    private static final String KEY_REQ_END = "permission_key_req_end";
    private static final String KEY_REQ_START = "permission_key_req_start";
    private static final String KEY_REQ_PROCESS = "permission_key_req_process";
    private static final String KEY_REQ_TIME_COUNT = "permission_key_req_time_count";
    private static final String KEY_REQ_JUDGE = "permission_key_req_judge";

    /**
     * True only when both the device and the app's target SDK are at least Android M.
     */
    private static boolean needsRuntimePermission() {
        return PermissionUtils.isTargetAtLeastM();
    }

    public static void reportStartup() {
        if (!needsRuntimePermission()) {
            return;
        }
    }

    public static void reportShutdown() {
        if (!needsRuntimePermission()) {
            return;
        }
    }

    public static void reportPermissionResult(String permission, int result) {
    }

    public static void reportPermissionState(String permission, int result) {
    }

    static void reportDialogShown() {
    }

    public static void reportSettingsOpened(boolean suc) {
    }

    public static void reportDialogConfirm() {
    }

    public static void reportCheckboxChecked() {
    }

    public static void reportForegroundRestored() {
    }

    public static void reportRestart() {
    }

    public static void reportDestroy() {
    }

    public static void reportResumed() {
    }

    public static void reportRequestBegin(String id, int scene) {
    }

    /**
     * Steps as called: 1 on entry to a request, 2 after the grant check, 3 before launching the
     * proxy, 4 before the system request, 5 dialog shown, 6 an activity destroyed while the
     * lifecycle listener was registered, 7 after finished is delivered.
     */
    public static void reportStep(int step) {
    }

    public static void reportRequestEnd(String id, int scene) {
    }

    public static void reportTimeCost(long timeCount) {
    }
}
