package cn.dallevan.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Works around Android issue 5497: in a full-screen activity adjustResize does not shrink the
 * content when the soft keyboard opens. The content is resized to the visible area by hand, and
 * the given views are hidden while the keyboard is open.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final List<View> hideWithKeyboard;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity, List<View> hideWithKeyboard) {
        new AndroidBug5497Workaround(activity, hideWithKeyboard);
    }

    private AndroidBug5497Workaround(Activity activity, List<View> hideWithKeyboard) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        this.hideWithKeyboard = hideWithKeyboard;
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        // The keyboard takes more than a quarter of the screen when it is open.
        boolean keyboardOpen = fullHeight - usableHeight > fullHeight / 4;
        params.height = keyboardOpen ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        if (hideWithKeyboard != null) {
            for (View v : hideWithKeyboard) {
                if (v != null) {
                    v.setVisibility(keyboardOpen ? View.GONE : View.VISIBLE);
                }
            }
        }
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
