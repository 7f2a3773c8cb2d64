/*
 * Sets LinearLayout-specific child params, gravity within the line and weight, on the builder's
 * current view. getMarginParams guarantees LinearLayout.LayoutParams, creating WRAP_CONTENT ones
 * when the view holds none or params of another type; that replacement discards width, height and
 * margins set earlier. Each setter does nothing when there is no current view, because the null
 * params fail the instanceof test.
 */
package cn.dallevan.layout;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dallevan.base.utils.Check;

public class LinearLayoutBuilder extends LayoutBuilder<LinearLayoutBuilder, LinearLayout> {

    @Override
    public LinearLayoutBuilder center() {
        return this.gravityCenter();
    }

    @Override
    public LinearLayoutBuilder centerHorizontal() {
        return this.gravityCenterHorizontal();
    }

    @Override
    public LinearLayoutBuilder centerVertical() {
        return this.gravityCenterVertical();
    }

    LinearLayoutBuilder(LinearLayout layout) {
        super(layout);
    }

    /**
     * Replaces any earlier gravity rather than combining with it, so gravityCenterVertical after
     * gravityCenter leaves only CENTER_VERTICAL.
     */
    public LinearLayoutBuilder gravityCenter() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        return this;
    }

    public LinearLayoutBuilder gravityCenterHorizontal() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    public LinearLayoutBuilder gravityCenterVertical() {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    /**
     * Weight shares out the space left over along the layout's orientation. For example, siblings
     * weighted 1 and 2 get one third and two thirds of that space.
     */
    public LinearLayoutBuilder setWeight(float weight) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).weight = weight;
        }
        return this;
    }

    @Override
    protected ViewGroup.MarginLayoutParams getMarginParams() {
        LinearLayout.LayoutParams lp;

        if (this.view == null) {
            Check.d(false);
            lp = null;
        } else {
            lp = null;
            if (this.view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                lp = (LinearLayout.LayoutParams) this.view.getLayoutParams();
            }
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }
        }

        return lp;
    }
}
