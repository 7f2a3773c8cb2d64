/*
 * Hands out three shared static builders, one for each supported ViewGroup type, and rebinds the
 * chosen builder to the given parent through setParent on every request. Because the builders are
 * shared, a view left pending by one caller blocks rebinding until done() is called on that
 * builder. The private constructor throws, so the class has no instances.
 */
package cn.dallevan.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dallevan.base.log.LogHelper;

public class LayoutFactory {
    private static final FrameLayoutBuilder frameBuilder = new FrameLayoutBuilder(null);
    private static final LinearLayoutBuilder linearBuilder = new LinearLayoutBuilder(null);
    private static final RelativeLayoutBuilder relativeBuilder = new RelativeLayoutBuilder(null);

    private LayoutFactory() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    /**
     * FrameLayout is tested first, so a subclass such as ScrollView gets the frame builder. Any
     * other ViewGroup logs a warning and yields null. The caller chooses Sub, and a wrong choice
     * fails with a ClassCastException only where the result is assigned.
     */
    public static <Sub> Sub createBuilder(ViewGroup viewGroup) {
        Object builder = null;
        if(viewGroup instanceof FrameLayout) {
            builder = frameBuilder.setParent((FrameLayout)viewGroup);
        } else if(viewGroup instanceof LinearLayout) {
            builder = linearBuilder.setParent((LinearLayout)viewGroup);
        } else if(viewGroup instanceof RelativeLayout) {
            builder = relativeBuilder.setParent((RelativeLayout)viewGroup);
        } else {
            LogHelper.w(viewGroup.getClass().getSimpleName() + " not supported yet.");
        }

        return (Sub)builder;
    }

    public static RelativeLayoutBuilder getRelativeBuilder(RelativeLayout layout) {
        return relativeBuilder.setParent(layout);
    }

    public static LinearLayoutBuilder getLinearBuilder(LinearLayout layout) {
        return linearBuilder.setParent(layout);
    }

    public static FrameLayoutBuilder getFrameBuilder(FrameLayout layout) {
        return frameBuilder.setParent(layout);
    }
}
