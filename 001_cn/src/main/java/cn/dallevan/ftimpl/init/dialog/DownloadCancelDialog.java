/*
 * Builds a modal dialog from an inflated layout and lets callers set up its two buttons, message
 * and button labels through chained setters that each return the same instance. Every setter looks
 * its view up in the shared contentView, so all of them rely on the constructor having inflated it
 * first. Each button handler dismisses the dialog before calling the caller's listener, and the
 * back key is routed to the continue listener.
 */
package cn.dallevan.ftimpl.init.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

public class DownloadCancelDialog {
	private Dialog dialog = null;
	private FrameLayout contentView;
	
	public DownloadCancelDialog(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		int layoutId = RHelper.getLayout("flysdk_update_download_cancel");
		Dialog dialog = new Dialog(activity,RHelper.getStyle("fly_sdk_dialog_theme"));
		dialog.setCancelable(true);
		// Touches outside the dialog are ignored, so it closes only through its buttons or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		contentView = (FrameLayout)inflater.inflate(layoutId, null);
		dialog.setContentView(contentView);
		this.dialog = dialog;
	}
	
	public DownloadCancelDialog setContinueListener(final View.OnClickListener backListener) {
	    Button continueBtn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    DownloadCancelDialog.this.dialog.dismiss();
                backListener.onClick(v);
			}
		});
		// A back press dismisses the dialog and calls the continue listener with a null view, so
		// that listener must not depend on its argument.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					//  安卓返回键
					dialog.dismiss();
					backListener.onClick(null);
		            // Consuming the event stops the default back-key cancel from also running
		            // after the listener.
		            return true;
		        }
				// 如果return false;后面会继续被其他事件响应
				return false;
			}
		});
		return this;
	}
	
	public DownloadCancelDialog setCancelListener(final View.OnClickListener confirmListener) {
        Button cancelBtn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadCancelDialog.this.dialog.dismiss();
                confirmListener.onClick(v);
            }
        });
        return this;
	}
	
	public DownloadCancelDialog setMessage(String messageResName) {
		TextView msgView = (TextView)contentView.findViewById(RHelper.getId("flysdk_download_cancel_msg"));
		// The argument is a string resource name resolved through RHelper, not the text to
		// display.
		msgView.setText(RHelper.getString(messageResName));
		return this;
	}
	
    public DownloadCancelDialog setContinueText(String backResName) {
        Button backBtn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));
        backBtn.setText(RHelper.getString(backResName));
        return this;
    }
    
    public DownloadCancelDialog setCancelText(String confirmResName) {
        Button confirmBtn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));
        confirmBtn.setText(RHelper.getString(confirmResName));
        return this;
	}

	public Dialog getDialog() {
		return dialog;
	}
}
