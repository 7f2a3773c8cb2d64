/*
 * Calls onReady once, on the first global layout pass in which the watched view has both width and
 * height above zero. Later passes do nothing, and the listener does not unregister itself.
 */
package cn.dallevan.layout;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class SizeReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean pending = true;
    private final View view;

    public SizeReadyListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (this.view.getWidth() > 0 && this.view.getHeight() > 0 && this.pending) {
            this.onReady(this.view);
            this.pending = false;
        }
    }

    public abstract void onReady(View view);
}
