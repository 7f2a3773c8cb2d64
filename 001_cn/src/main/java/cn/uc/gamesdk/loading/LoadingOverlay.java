/*
 * Shows a full-screen view inflated from the loading_view layout as its own application window
 * above an activity, and removes it again. show and hide share the view and the activity last
 * passed to show, so hide acts on that activity's window and does nothing before the first show.
 */
package cn.uc.gamesdk.loading;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

public class LoadingOverlay {

	private View loadingView;
	private Activity activity;
	
	/**
	 * Returns true once the view is attached, also when it already was; a null activity or any
	 * error, such as a window token that is no longer valid, gives false.
	 */
	public boolean show(Activity activity){
		boolean ret = false;
		if(activity != null){
			this.activity = activity;
			final WindowManager windowManager = getWindowManager();
			try {
				// A view keeps the context it was built with, so a new activity gets a new view
				// rather than reusing one tied to the old window, from which the old one is removed.
				if(loadingView == null || loadingView.getContext() != this.activity){
					if(loadingView != null && loadingView.getParent() != null){
						((WindowManager) loadingView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(loadingView);
					}
					loadingView = new LoadingView(this.activity);
				}
				// The parent check keeps a repeated show from adding the same view twice.
				if(loadingView.getParent() == null){
					windowManager.addView(loadingView, createLayoutParams());
				}
				ret = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public void hide(){
		if(loadingView != null && activity != null){
			final WindowManager windowManager = getWindowManager();
			// Removal is posted to the UI thread, so hide may be called from any thread, and the
			// view is gone only after that runnable runs.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A second hide finds the view already removed.
					if(loadingView != null && loadingView.getParent() != null && windowManager != null){
						windowManager.removeView(loadingView);
					}
				}
			});
		}
	}
	
	private WindowManager getWindowManager(){
		return activity != null ? (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE) : null;
	}
	
	private WindowManager.LayoutParams createLayoutParams(){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // The overlay takes no key focus, and touches outside its bounds pass to the windows
        // behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
	}
	
	private static class LoadingView extends RelativeLayout{
		public LoadingView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		}
	}
}
