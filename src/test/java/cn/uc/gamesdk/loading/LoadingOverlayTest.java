/*
 * Checks LoadingOverlay against Robolectric's window manager. Showing twice adds a single window
 * view: a group whose first child is a ProgressBar, flagged not focusable. A hide takes effect
 * only once the main looper runs, and a repeated hide leaves the window list as it was.
 */
package cn.uc.gamesdk.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.content.Context;
import android.view.WindowManager;

@RunWith(RobolectricTestRunner.class)
public class LoadingOverlayTest {

    @Test
    public void showAddsTheInflatedViewOnceAndHideRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Views already on the window manager are counted so the overlay's own view can be told
        // apart.
        int before = windows.getViews().size();

        LoadingOverlay overlay = new LoadingOverlay();
        assertTrue(overlay.show(activity));
        // The second show also returns true but must not add a second view.
        assertTrue(overlay.show(activity));
        assertEquals(before + 1, windows.getViews().size());
        View view = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(((ViewGroup) view).getChildAt(0) instanceof ProgressBar);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        overlay.hide();
        // The removal is only seen after the main looper runs its queued tasks.
        ShadowLooper.idleMainLooper();
        assertEquals(before, windows.getViews().size());

        // a second hide, as from both a success and an error path
        overlay.hide();
        ShadowLooper.idleMainLooper();
        assertEquals(before, windows.getViews().size());
    }
}
