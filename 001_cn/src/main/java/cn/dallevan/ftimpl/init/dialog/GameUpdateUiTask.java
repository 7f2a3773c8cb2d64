package cn.dallevan.ftimpl.init.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import cn.dallevan.base.download.NgDownloadManager;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.downloadlib.parameter.TaskParam;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.uc.gamesdk.preloader.utils.HashUtil;

import java.io.File;

/**
 * The game-update step of init. Without an update it finishes at once. With one it downloads the
 * package through NgDownloadManager under a progress dialog, whose cancel button or back key asks
 * through DownloadCancelDialog whether to go on. A downloaded package whose md5 is the announced
 * one goes to the installer, through GameUpdateProvider, and the step succeeds; a cancelled or
 * failed download or another md5 ends it failed, so init goes on and the caller shows the loading
 * screen again.
 */
public class GameUpdateUiTask extends ActivityTask {
    private static final String TAG = "GameUpdateUiTask";
    static final String PACKAGE_TYPE = "application/vnd.android.package-archive";
    private final GameUpdateParamsProvider provider;
    private ProgressDialog progressDialog;
    private DownloadCancelDialog cancelDialog;
    private boolean downloading;
    private long downloadTaskId;
    private File packageFile;
    private String md5;

    public GameUpdateUiTask(Activity activity, GameUpdateParamsProvider provider, Task.Callback callback) {
        super(activity, callback);
        this.provider = provider;
    }

    @Override
    protected void doExecute(Task.Callback callback) {
        UpdateParams params = provider.getUpdateParams();
        if (params == null || !params.needsUpdate()) {
            taskCallback.onSuccess(null);
        } else {
            LogHelper.i(TAG, "game update " + params.getVersion() + " from " + params.getUrl());
            md5 = params.getMd5();
            download(params.getUrl());
        }
    }

    /** Where the update package is downloaded to. */
    static File packageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir != null ? dir : context.getFilesDir(), "game_update.apk");
    }

    private void download(String url) {
        Activity activity = getActivity();
        packageFile = packageFile(activity);
        TaskParam taskParam = new TaskParam();
        taskParam.mFilePath = packageFile.getParent();
        taskParam.mFileName = packageFile.getName();
        taskParam.mListener = new TaskParam.Listener() {
            @Override
            public void onProgress(long taskId, final long downloaded, final long total) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloading && total > 0) {
                            progressDialog.setProgress((int) (downloaded * 100 / total));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(long taskId) {
                // a damaged package never reaches the installer (hex, either case)
                String got = HashUtil.getFileMD5(packageFile);
                boolean intact = got != null && got.equalsIgnoreCase(md5);
                if (!intact) {
                    LogHelper.w(TAG, "package md5 " + got + " is not the announced " + md5);
                }
                postEnd(intact);
            }

            @Override
            public void onFailed(long taskId, int errorCode) {
                LogHelper.w(TAG, "download failed: " + errorCode);
                postEnd(false);
            }
        };

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(RHelper.getString("flysdk_download_title")));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(RHelper.getString("flysdk_download_cancel")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askCancel();
                    }
                });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                askCancel();
            }
        });
        progressDialog.show();
        downloading = true;

        NgDownloadManager manager = NgDownloadManager.getInstance();
        downloadTaskId = manager.createTask(taskParam, url);
        if (!manager.startTask(downloadTaskId)) {
            end(false);
        }
    }

    private void askCancel() {
        cancelDialog = new DownloadCancelDialog(getActivity())
                .setContinueListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloading) {
                            progressDialog.show();
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloading) {
                            end(false);
                        }
                    }
                });
        cancelDialog.getDialog().show();
    }

    private void postEnd(final boolean downloaded) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloading) {
                    end(downloaded);
                }
            }
        });
    }

    private void end(boolean downloaded) {
        downloading = false;
        // releasing the task also stops it when the player cancelled
        NgDownloadManager manager = NgDownloadManager.getInstance();
        if (downloaded) {
            manager.queryTaskStat(downloadTaskId);
        }
        manager.releaseTask(downloadTaskId);
        finishTask();
        if (downloaded && install()) {
            taskCallback.onSuccess(null);
        } else {
            packageFile.delete();
            taskCallback.onFailed(null);
        }
    }

    private boolean install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(GameUpdateProvider.uri(getActivity()), PACKAGE_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            getActivity().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            LogHelper.w(TAG, "no installer: " + e);
            return false;
        }
    }

    @Override
    protected void finishTask() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (cancelDialog != null) {
            cancelDialog.getDialog().dismiss();
        }
    }
}
