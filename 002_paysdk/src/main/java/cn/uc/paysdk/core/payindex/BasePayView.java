/*
 * Base for pages hosted by PageContainer: a white frame holding a ScrollView around a vertical
 * LinearLayout that subclasses fill. initPage stores the host before calling onCreateContent, so
 * content is built with pageHost already set. finish returns a result through that host.
 */
package cn.uc.paysdk.core.payindex;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.uc.paysdk.core.ui.pop.view.subs.PayTypeSection;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 收银台页面: 可滚动的竖向内容区, 由PageContainer管理
 */
public class BasePayView extends FrameLayout {

    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 0;

    protected ViewGroup contentLayout;
    protected PageContainer pageHost;

    private View payTypeSectionView;

    public BasePayView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Clickable so that touches on empty areas stop here instead of reaching views underneath.
        setClickable(true);
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT height lets the inner layout grow taller than the screen, so the ScrollView
        // has something to scroll.
        scrollView.addView(layout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout = layout;
    }

    /**
     * 页面入栈时调用
     */
    public void initPage(PageContainer container, Bundle data) {
        pageHost = container;
        onCreateContent();
    }

    /**
     * 构建内容区
     */
    protected void onCreateContent() {
    }

    protected void addContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * 放入或替换(原位置)支付方式区
     */
    protected void addPayTypeSection(Context context, PayTypeSection.OnEventListener listener, PayTypeSection section) {
        View view = section.createView(context, listener);
        // The old section's index is looked up at call time, so a replacement lands where the old
        // one sits now. If the old one sits at index 2, the new view goes in at 2. If it is no
        // longer a child, -1 results and the new view is appended.
        int index = payTypeSectionView == null ? -1 : contentLayout.indexOfChild(payTypeSectionView);
        if (index >= 0) {
            contentLayout.removeViewAt(index);
            contentLayout.addView(view, index);
        } else {
            addContentView(view);
        }
        payTypeSectionView = view;
    }

    /**
     * 以openForResult打开的页面关闭时回传结果
     */
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * 关闭本页, 结果交给打开它的页面
     */
    public void finish(int resultCode, Bundle result) {
        // Without a host, as before initPage, finish does nothing.
        if (pageHost != null) {
            pageHost.finish(this, resultCode, result);
        }
    }

    public void showLoading() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * 返回键; 返回false时关闭本页
     */
    public boolean onBackPressed() {
        return false;
    }

    public int getPageNo() {
        return 0;
    }
}
