/*
 * Positions a child view inside a FrameLayout by editing that child's FrameLayout.LayoutParams in
 * place. Each call works on the view last passed to setView in the base builder and returns the
 * builder so calls can be chained. getMarginParams makes sure the view holds FrameLayout params,
 * creating WRAP_CONTENT ones when needed, and every gravity method goes through it. The center
 * methods overwrite the gravity. The edge methods OR one side into whatever gravity is already
 * there, so gravityTop then gravityRight yields TOP | RIGHT, and a later gravityCenter drops both.
 */
package cn.dallevan.layout;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dallevan.base.utils.Check;

public class FrameLayoutBuilder extends LayoutBuilder<FrameLayoutBuilder, FrameLayout> {

    @Override
    public FrameLayoutBuilder center() {
        return this.gravityCenter();
    }

    @Override
    public FrameLayoutBuilder centerHorizontal() {
        return this.gravityCenterHorizontal();
    }

    @Override
    public FrameLayoutBuilder centerVertical() {
        return this.gravityCenterVertical();
    }

    /**
     * LayoutFactory creates its shared instance with a null layout and binds the real parent later
     * through setParent.
     */
    FrameLayoutBuilder(FrameLayout layout) {
        super(layout);
    }

    public FrameLayoutBuilder gravityCenter() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        // With no current view the params are null, this test fails, and the call changes nothing
        // but still returns the builder.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        return this;
    }

    public FrameLayoutBuilder gravityCenterHorizontal() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    public FrameLayoutBuilder gravityCenterVertical() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    public FrameLayoutBuilder gravityLeft() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            // Adds the flag to the existing gravity instead of replacing it, unlike the center
            // methods. Fresh params hold UNSPECIFIED_GRAVITY (-1), which has no flags to keep.
            lp.gravity = (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? 0 : lp.gravity) | Gravity.LEFT;
        }
        return this;
    }

    public FrameLayoutBuilder gravityRight() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.gravity = (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? 0 : lp.gravity) | Gravity.RIGHT;
        }
        return this;
    }

    public FrameLayoutBuilder gravityTop() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.gravity = (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? 0 : lp.gravity) | Gravity.TOP;
        }
        return this;
    }

    public FrameLayoutBuilder gravityBottom() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.gravity = (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? 0 : lp.gravity) | Gravity.BOTTOM;
        }
        return this;
    }

    @Override
    protected ViewGroup.MarginLayoutParams getMarginParams() {
        FrameLayout.LayoutParams lp;

        // Without a current view there are no params to edit, so the method returns null. The size
        // and margin setters in LayoutBuilder use the result directly, so they need setView to
        // have been called first.
        if (this.view == null) {
            Check.d(false);
            lp = null;
        } else {
            lp = null;
            // Params of another type, such as LinearLayout.LayoutParams or plain
            // ViewGroup.LayoutParams, are not reused. The view gets fresh WRAP_CONTENT params
            // instead, which discards any width, height or margins set on the old object.
            if (this.view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                lp = (FrameLayout.LayoutParams) this.view.getLayoutParams();
            }
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Installing the new params on the view right away means later calls get this same
                // object back, so chained setters accumulate on it.
                view.setLayoutParams(lp);
            }
        }

        return lp;
    }
}
