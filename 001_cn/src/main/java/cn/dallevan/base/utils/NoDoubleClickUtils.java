/*
 * Treats a call as a double click when it comes within 1000 ms of the previous call. Every call
 * resets the timer, so calls spaced exactly 1000 ms apart all return true.
 */
package cn.dallevan.base.utils;

public class NoDoubleClickUtils {
    private static long lastClickTime = 0L;
    private static final int SPACE_TIME = 1000;

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean doubleClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            doubleClick = false;
        } else {
            doubleClick = true;
        }
        lastClickTime = currentTime;
        return doubleClick;
    }
}
