/*
 * Declares the contract for an object that handles a game screen on Android: it receives view
 * click, key, touch, focus, long-press and context-menu callbacks, and it exposes its activity,
 * window, view, size and current screen.
 */
package cn.dallevan.channel.official.game;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public interface ILAHandler extends View.OnClickListener,
        View.OnCreateContextMenuListener, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener {

    void setLandScape(boolean landScape);

    void setScreen(ILAScreen screen);

    void setFullScreen();

    ILAScreen getScreen();

    Activity getActivity();

    Context getContext();

    WindowManager getWindowManager();

    Window getWindow();

    View getView();

    int getWidth();

    int getHeight();

    Dimension getScreenDimension();
}
