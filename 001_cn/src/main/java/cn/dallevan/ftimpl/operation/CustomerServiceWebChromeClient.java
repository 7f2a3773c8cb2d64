/*
 * Chrome client for the customer-service WebView that lets pages pick an image for upload and
 * answers JavaScript confirm dialogs with native alerts. A file request from the pre-5.0
 * openFileChooser hooks or from onShowFileChooser stores the page's callback and launches an image
 * picker on the host Activity. The picker result reaches that Activity, which has to pass it to
 * onActivityResult here. That method delivers a URI or null to the pending callback and clears it.
 * Console messages are logged, and the app cache quota is doubled on request.
 */
package cn.dallevan.ftimpl.operation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;

public class CustomerServiceWebChromeClient extends WebChromeClient {
    /**
     * Pending callback from the openFileChooser overloads, cleared after one delivery.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser. It takes priority over uploadCallback when both are
     * set.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    private static final String TAG = "CustomerServiceWebChromeClient";
    /**
     * The host Activity must pass this code back unchanged, or onActivityResult ignores the
     * result.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    private Activity activity;

    public CustomerServiceWebChromeClient(Activity context) {
        activity = context;
    }

    @Override
    public void onProgressChanged(WebView webview, int newProgress) {
        super.onProgressChanged(webview, newProgress);
    }

    @KeepMe
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        LogHelper.i(TAG, "3.0版本兼容");
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);
        uploadCallback = uploadMsg;
        launchFileChooser();
    }

    /**
     * This overload takes a raw ValueCallback and stores it unchecked as ValueCallback<Uri>.
     */
    @KeepMe
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        LogHelper.i(TAG, "大于3.0版本兼容");
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);
        uploadCallback = uploadMsg;
        launchFileChooser();
    }

    @KeepMe
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_41);
        LogHelper.i(TAG, "大于4.0版本兼容");
        uploadCallback = uploadMsg;
        launchFileChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_50);
        LogHelper.i(TAG, "大于5.0版本兼容");
        uploadCallbackLollipop = filePathCallback;
        launchFileChooser();
        // Returning true tells the WebView that this client will answer filePathCallback. The
        // callback must therefore receive a value later, with null on cancel.
        return true;
    }

    /**
     * Grants twice the requested space. For example, a request for 5 MB raises the quota to 10 MB.
     */
    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // web 应用缓存不够的缓存大小 由系统回调，使得webapp使用html5 application cache API
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LogHelper.d(TAG, "onConsoleMessage" + '\n' + String.format("%s -- From line %s of %s",
                message, lineNumber, sourceID));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
        LogHelper.d(TAG, "onJsConfirm.url:" + url);
        // The dialog is built on the UI thread. Returning true below keeps the page's confirm call
        // waiting until result.confirm or result.cancel runs.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                };

                // Every exit resolves the result. The negative button and cancelling the dialog
                // call cancel, and the positive button calls confirm.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(message)
                        .setNegativeButton("取消", onClickListener)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).create().show();
            }
        });
        return true;
    }

    /**
     * Requires a non-null activity. Any exception, such as no app handling the intent, is turned
     * into a cancel result.
     */
    private void launchFileChooser() {
        try {
            Intent intent = createImageIntent();

            activity.startActivityForResult(
                    Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);

            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
        } catch (Exception e) {
            LogHelper.statFail(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
            e.printStackTrace();
            // The page's pending file callback is answered as a cancel.
            onActivityResult(FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }

    }

    private Intent createImageIntent() {

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return pickIntent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // With no pending callback there is nothing to answer, so the result is dropped after
            // a statistic.
            if (uploadCallback == null && uploadCallbackLollipop == null) {
                LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_FAILED_ALL);
                return;
            }

            // A cancel, a failure or missing data yields null. Null still completes the pending
            // upload, as cancelled.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            // Only one callback is answered per result, and the 5.0+ callback is checked first.
            if (uploadCallbackLollipop != null) {
                handleLollipopResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_40);
                uploadCallback.onReceiveValue(result);
                // Clearing the field stops a later result from reaching a callback that has
                // already been answered.
                uploadCallback = null;
            }
        }

    }

    //处理5.0以后的版本，针对多选的情况
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleLollipopResult(int requestCode, int resultCode, Intent intent) {
        LogHelper.d(TAG, "5.0+ 返回了");
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadCallbackLollipop == null) {
            return;
        }
        // results stays null unless the picker returned RESULT_OK with an intent, and null tells
        // the WebView that no file was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData, giving one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-empty data string then replaces the array with that single URI. For
                // example, three clip items plus a data string deliver one URI.
                if (!StringUtil.isEmpty(dataString)) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_50);
        uploadCallbackLollipop.onReceiveValue(results);
        // Cleared so the next onShowFileChooser starts with an empty slot.
        uploadCallbackLollipop = null;
    }

}
