/*
 * Collects RelativeLayout rules for the current view and applies them when the view is committed.
 * Each positioning call stores a verb with its anchor view in rules, so rules set after setView(v)
 * apply to v. Parent-relative verbs are stored with a null anchor. The next setView or done() runs
 * the overriding attachView, which adds the view, gives it and each anchor a usable id through
 * assignId, writes every rule into the view's RelativeLayout.LayoutParams and clears the pending
 * state.
 */
package cn.dallevan.layout;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

public class RelativeLayoutBuilder extends LayoutBuilder<RelativeLayoutBuilder, RelativeLayout> {

    /**
     * Keyed by verb, so repeating a verb keeps only the last anchor: leftOf(a) then leftOf(b)
     * positions the view against b.
     */
    SparseArray<View> rules = new SparseArray<>();
    /**
     * Ids handed out during the current attach. It is cleared after each view, so the clash check
     * covers only one view and its anchors.
     */
    Set<Integer> ruleIds = new HashSet<>();
    // Ids handed out to views that have none (or a clashing one) start above this value.
    int nextId = 43990;

    @Override
    public RelativeLayoutBuilder center() {
        return this.centerInParent();
    }

    @Override
    public RelativeLayoutBuilder centerHorizontal() {
        return this.centerHorizontallyInParent();
    }

    @Override
    public RelativeLayoutBuilder centerVertical() {
        return this.centerVerticallyInParent();
    }

    @Override
    protected ViewGroup.MarginLayoutParams getMarginParams() {
        return getRelativeLayoutParams();
    }

    RelativeLayoutBuilder(RelativeLayout layout) {
        super(layout);
    }

    /**
     * Makes a builder with its own new RelativeLayout, separate from the shared builder kept by
     * LayoutFactory.
     */
    public static RelativeLayoutBuilder create(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        return new RelativeLayoutBuilder(layout);
    }

    public RelativeLayoutBuilder leftOf(View view) {
        this.rules.put(RelativeLayout.LEFT_OF, view);
        return this;
    }

    public RelativeLayoutBuilder rightOf(View view) {
        this.rules.put( RelativeLayout.RIGHT_OF, view);
        return this;
    }

    public RelativeLayoutBuilder above(View view) {
        this.rules.put(RelativeLayout.ABOVE, view);
        return this;
    }

    public RelativeLayoutBuilder below(View view) {
        this.rules.put(RelativeLayout.BELOW, view);
        return this;
    }

    public RelativeLayoutBuilder alignLeft(View view) {
        this.rules.put(RelativeLayout.ALIGN_LEFT, view);
        return this;
    }

    public RelativeLayoutBuilder alignRight(View view) {
        this.rules.put(RelativeLayout.ALIGN_RIGHT, view);
        return this;
    }

    public RelativeLayoutBuilder alignTop(View view) {
        this.rules.put(RelativeLayout.ALIGN_TOP, view);
        return this;
    }

    public RelativeLayoutBuilder alignBottom(View view) {
        this.rules.put(RelativeLayout.ALIGN_BOTTOM, view);
        return this;
    }

    public RelativeLayoutBuilder alignBaseline(View view) {
        this.rules.put(RelativeLayout.ALIGN_BASELINE, view);
        return this;
    }

    public RelativeLayoutBuilder alignParentTop() {
        this.rules.put(RelativeLayout.ALIGN_PARENT_TOP, null);
        return this;
    }

    public RelativeLayoutBuilder alignParentLeft() {
        this.rules.put(RelativeLayout.ALIGN_PARENT_LEFT, null);
        return this;
    }

    public RelativeLayoutBuilder alignParentRight() {
        this.rules.put(RelativeLayout.ALIGN_PARENT_RIGHT, null);
        return this;
    }

    public RelativeLayoutBuilder alignParentBottom() {
        this.rules.put( RelativeLayout.ALIGN_PARENT_BOTTOM, null);
        return this;
    }

    public RelativeLayoutBuilder centerInParent() {
        this.rules.put( RelativeLayout.CENTER_IN_PARENT, null);
        return this;
    }

    public RelativeLayoutBuilder centerHorizontallyInParent() {
        this.rules.put(RelativeLayout.CENTER_HORIZONTAL, null);
        return this;
    }

    public RelativeLayoutBuilder centerVerticallyInParent() {
        this.rules.put(RelativeLayout.CENTER_VERTICAL, null);
        return this;
    }

    /**
     * Returns null when there is no current view. Otherwise it reuses RelativeLayout.LayoutParams
     * already on the view, or installs fresh WRAP_CONTENT ones.
     */
    protected RelativeLayout.LayoutParams getRelativeLayoutParams() {
        RelativeLayout.LayoutParams lp;

        if (this.view == null) {
            lp = null;
        } else {
            lp = null;
            if (this.view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                lp = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
            }
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }
        }

        return lp;
    }

    // Gives the view a unique id if it has none or one already used in this pass.
    private int assignId(View view) {
        // For example, the first view with NO_ID becomes 43991 and the next one 43992. A view
        // whose id is already in ruleIds, such as an anchor sharing the attached view's id, is
        // renumbered in place.
        int id = view.getId();
        if(id == ViewGroup.NO_ID || this.ruleIds.contains(id)) {
            id = ++this.nextId;
            view.setId(id);
        }

        this.ruleIds.add(id);
        return id;
    }

    @Override
    protected void attachView() {
        if(this.view != null) {
            // The base method adds the view and then nulls the field, so the view is saved here
            // and restored afterwards to finish the rule work.
            View currentView = this.view;
            super.attachView();
            this.view = currentView;
            // The view's own id goes into ruleIds first, so an anchor carrying the same id is
            // renumbered and no rule can point at the view itself.
            this.assignId(this.view);
            if(this.rules.size() == 0) {
                this.view = null;
                this.ruleIds.clear();
            } else {
                // Called only for its effect of making sure the view holds
                // RelativeLayout.LayoutParams, so that the cast below holds.
                getRelativeLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.view.getLayoutParams();
                int ruleCount = this.rules.size();

                // SparseArray iterates in ascending verb order, not in the order the rules were
                // set.
                for(int i = 0; i < ruleCount; ++i) {
                    int verb = this.rules.keyAt(i);
                    // Without the indexOfValue check, an anchor named by two rules would find its
                    // own id in ruleIds and be renumbered, leaving the earlier rule pointing at
                    // the old id.
                    View ruleView = this.rules.valueAt(i);
                    if(ruleView == null) {
                        lp.addRule(verb);
                    } else {
                        // An anchor already named by an earlier rule of this view keeps its id.
                        lp.addRule(verb, this.rules.indexOfValue(ruleView) < i ? ruleView.getId() : this.assignId(ruleView));
                    }
                }

                // nextId is not reset here, so the ids this builder generates keep rising from one
                // view to the next.
                this.rules.clear();
                this.ruleIds.clear();
                this.view = null;
            }
        }
    }
}
