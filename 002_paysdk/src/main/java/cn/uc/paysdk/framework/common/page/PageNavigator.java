/*
 * Opens pay pages by class into the PageContainer under the activity's content view, creating that
 * container on first use. Pages are built by reflection from a constructor that takes a Context,
 * and the context must be an Activity. The animate flag is accepted but never read.
 */
package cn.uc.paysdk.framework.common.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.uc.paysdk.core.payindex.BasePayView;

/**
 * 在宿主Activity的页面栈里打开收银台页面; animate为页面切换动画开关(此处不做动画)
 */
public class PageNavigator {

    private static final PageNavigator instance = new PageNavigator();

    public static PageNavigator getInstance() {
        return instance;
    }

    public void open(Context context, Class<?> pageClass, Bundle data, boolean animate) {
        openForResult(context, -1, pageClass, data, animate);
    }

    /**
     * 打开页面; 它关闭时其结果交给当前栈顶页面的onActivityResult(requestCode, ...)
     */
    public void openForResult(Context context, int requestCode, Class<?> pageClass, Bundle data, boolean animate) {
        // The cast throws ClassCastException when the context is not an Activity.
        PageContainer container = containerOf((Activity) context);
        container.push(newPage(context, pageClass), requestCode, data);
    }

    /**
     * 用新页面替换栈顶页面
     */
    public void replace(Context context, Class<?> pageClass, Bundle data, boolean animate) {
        PageContainer container = containerOf((Activity) context);
        BasePayView top = container.getTopPage();
        BasePayView page = newPage(context, pageClass);
        // The new page is pushed before the old top is finished, so the stack never empties in
        // between and the container stays attached.
        container.push(page, -1, data);
        if (top != null) {
            container.finish(top, BasePayView.RESULT_CANCELED, null);
        }
    }

    private static BasePayView newPage(Context context, Class<?> pageClass) {
        try {
            // A class without a public Context constructor, a class that is not a BasePayView, or
            // a constructor that throws all surface as IllegalArgumentException.
            return (BasePayView) pageClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a page: " + pageClass, e);
        }
    }

    private static PageContainer containerOf(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Reuses the first PageContainer found among the content view's direct children.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PageContainer) {
                return (PageContainer) content.getChildAt(i);
            }
        }
        PageContainer container = new PageContainer(activity);
        content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
