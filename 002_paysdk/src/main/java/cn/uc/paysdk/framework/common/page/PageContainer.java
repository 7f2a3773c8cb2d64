/*
 * Keeps a stack of pay pages inside one FrameLayout added to the host activity, and only the top
 * page is visible. push hides the current top page and shows the new one. finish removes any page,
 * reveals the page below if the top was removed, and hands its result to the page that was beneath
 * it. close empties the stack and detaches the container, and the back key goes to the top page
 * first.
 */
package cn.uc.paysdk.framework.common.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.uc.paysdk.core.payindex.BasePayView;

import java.util.ArrayList;

/**
 * 宿主Activity内的页面栈; 栈顶页面可见
 */
public class PageContainer extends FrameLayout {

    private static class Entry {
        final BasePayView page;
        final int requestCode; // 打开它的页面等待的结果码, -1为不等待

        Entry(BasePayView page, int requestCode) {
            this.page = page;
            this.requestCode = requestCode;
        }
    }

    /**
     * Stack order matches the order of addView calls, and the last entry is the top page.
     */
    private final ArrayList<Entry> stack = new ArrayList<Entry>();

    public PageContainer(Activity activity) {
        super(activity);
        setFocusableInTouchMode(true);
    }

    public BasePayView getTopPage() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).page;
    }

    /**
     * Package-private; pages are opened through PageNavigator.
     */
    void push(BasePayView page, int requestCode, Bundle data) {
        BasePayView top = getTopPage();
        if (top != null) {
            top.onHide();
            top.setVisibility(GONE);
        }
        stack.add(new Entry(page, requestCode));
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // initPage runs after the page is attached and before onShow.
        page.initPage(this, data);
        page.onShow();
        // The container needs focus so that dispatchKeyEvent receives the back key.
        requestFocus();
    }

    /**
     * 关闭页面; 若下层页面在等它的结果则交给其onActivityResult
     */
    public void finish(BasePayView page, int resultCode, Bundle result) {
        int index = indexOf(page);
        if (index < 0) {
            return;
        }
        Entry entry = stack.remove(index);
        page.onHide();
        removeView(page);
        // Removing the last page closes the whole container, and no result is delivered.
        if (stack.isEmpty()) {
            close();
            return;
        }
        BasePayView top = getTopPage();
        // After removal, index equals the new size only if the removed page was the top. With 3
        // pages, removing index 2 leaves size 2, so the page at index 1 is shown; removing a lower
        // page leaves visibility unchanged.
        if (index == stack.size()) {
            top.setVisibility(VISIBLE);
            top.onShow();
        }
        // The result goes to the page that sat directly below the closed one, which is not always
        // the new top. A requestCode of -1, or closing the bottom page, sends nothing.
        if (entry.requestCode >= 0 && index > 0) {
            stack.get(index - 1).page.onActivityResult(entry.requestCode, resultCode, result);
        }
    }

    private int indexOf(BasePayView page) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).page == page) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 关闭全部页面并移出宿主
     */
    public void close() {
        while (!stack.isEmpty()) {
            BasePayView page = stack.remove(stack.size() - 1).page;
            page.onHide();
            removeView(page);
        }
        // The container detaches itself, so the next PageNavigator call creates a new one.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BasePayView top = getTopPage();
        if (top != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP acts, so one press closes at most one page. If the top page does not
            // handle back, it is finished as canceled; the down event is still consumed.
            if (event.getAction() == KeyEvent.ACTION_UP && !top.onBackPressed()) {
                finish(top, BasePayView.RESULT_CANCELED, null);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
