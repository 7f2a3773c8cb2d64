/*
 * Base of a fluent builder that adds child views to one parent ViewGroup and sets their size,
 * margins and position among siblings. setView makes a view current, and the size and margin calls
 * edit the params returned by the subclass's getMarginParams. The view is added to the parent only
 * when the next setView or done() runs attachView. Sub is the concrete builder type, and every
 * setter returns this cast to Sub so calls can be chained.
 */
package cn.dallevan.layout;

import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.base.log.LogHelper;

abstract class LayoutBuilder<Sub, Layout extends ViewGroup> {
    /**
     * Child index for the next view to be added; -1 means append at the end.
     */
    protected int insertIndex;
    protected Layout parent;
    protected View view;

    protected abstract ViewGroup.MarginLayoutParams getMarginParams();


    public abstract Sub center();

    public abstract Sub centerHorizontal();

    public abstract Sub centerVertical();

    public LayoutBuilder(Layout layout) {
        insertIndex = -1;
        parent = layout;
    }

    /**
     * Refuses to switch parents while a view is still pending, because that view would then be
     * added to the new parent. In that case it only logs a warning and keeps the old parent.
     */
    public Sub setParent(Layout layout) {
        if (this.view != null) {
            LogHelper.w("You have to call done() method before layout another ViewGroup.");
        } else {
            parent = layout;
        }

        return (Sub) this;
    }

    /**
     * Commits the previous view before taking the new one. Swapping these two steps would drop the
     * previous view without ever adding it. The new view itself is added only on the next setView
     * or done().
     */
    public Sub setView(View view) {
        attachView();
        this.view = view;
        return (Sub) this;
    }

    public Sub setWidth(int width) {
        getMarginParams().width = width;
        return ((Sub) this);
    }

    public Sub wrapWidth() {
        return setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Sub matchWidth() {
        return setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Sub setHeight(int height) {
        getMarginParams().height = height;
        return ((Sub) this);
    }

    public Sub wrapHeight() {
        return setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Sub matchHeight() {
        return setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets width and height to the same value, for example 100 gives a 100 by 100 child, or
     * MATCH_PARENT fills both ways.
     */
    public Sub setSize(int widthAndHeight) {
        setWidth(widthAndHeight);
        return setHeight(widthAndHeight);
    }

    public Sub wrapSize() {
        wrapWidth();
        return wrapHeight();
    }

    public Sub matchSize() {
        matchWidth();
        return matchHeight();
    }

    public Sub setLeftMargin(int margin) {
        getMarginParams().leftMargin = margin;
        return (Sub) this;
    }

    public Sub setTopMargin(int margin) {
        getMarginParams().topMargin = margin;
        return (Sub) this;
    }

    public Sub setRightMargin(int margin) {
        getMarginParams().rightMargin = margin;
        return (Sub) this;
    }

    public Sub setBottomMargin(int margin) {
        getMarginParams().bottomMargin = margin;
        return (Sub) this;
    }

    public Sub setHorizontalMargin(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        return (Sub) this;
    }

    public Sub setVerticalMargin(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        layoutParams.bottomMargin = margin;
        layoutParams.topMargin = margin;
        return (Sub) this;
    }

    public Sub setMargin(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginParams();
        layoutParams.bottomMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        return ((Sub) this);
    }

    /**
     * Inserting at the anchor's index pushes the anchor one slot right, so the new view lands just
     * before it. A null anchor is ignored. An anchor that is not a child of the parent only logs a
     * warning and leaves any earlier insertIndex in place.
     */
    public Sub placeBefore(View view) {
        if (view != null) {
            int index = parent.indexOfChild(view);
            if (index == -1) {
                LogHelper.w(view + " must be added to parent first.");
            } else {
                insertIndex = index;
            }
        }
        return ((Sub) this);
    }

    /**
     * For example, an anchor at index 2 gives insertIndex 3, so the new view directly follows it.
     */
    public Sub placeAfter(View view) {
        if (view != null) {
            int index = parent.indexOfChild(view);
            if (index == -1) {
                LogHelper.w(view + " must be added to parent first.");
            } else {
                insertIndex = ++index;
            }
        }
        return ((Sub) this);
    }

    // Adds the current view to the parent (if it has none yet) and releases it.
    protected void attachView() {
        if (this.view != null) {
            if (this.view.getParent() == null) {
                // insertIndex is cleared before the add so the placement applies to one view only.
                // If the view already has a parent, nothing is added and the index stays set for a
                // later view.
                if (insertIndex != -1) {
                    int index = insertIndex;
                    insertIndex = -1;
                    parent.addView(view, index);
                } else {
                    parent.addView(view);
                }
            }
            this.view = null;
        }
    }

    /**
     * Commits the pending view and returns the parent. The parent field is then cleared, so a
     * later placement or attach needs setParent to be called first.
     */
    public Layout done() {
        attachView();
        Layout layout = parent;
        parent = null;
        return layout;
    }
}
