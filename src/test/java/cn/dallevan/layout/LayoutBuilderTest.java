/*
 * Checks two LayoutFactory builders under Robolectric. The relative builder adds two rules against
 * one anchor view, and the frame builder chains two gravity calls. Each test reads the
 * LayoutParams left on the view after done().
 */
package cn.dallevan.layout;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBuilderTest {

    @Test
    public void twoRulesOnOneAnchorBothPointAtIt() {
        RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
        View anchor = new View(layout.getContext());
        View view = new View(layout.getContext());
        LayoutFactory.getRelativeBuilder(layout).setView(anchor)
                .setView(view).below(anchor).alignLeft(anchor).done();

        int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
        // getRules() is indexed by rule verb, and each slot holds the id of the view that rule
        // refers to.
        assertEquals(anchor.getId(), rules[RelativeLayout.BELOW]);
        assertEquals(anchor.getId(), rules[RelativeLayout.ALIGN_LEFT]);
    }

    @Test
    public void directionalGravitiesApplyToFreshParamsAndCombine() {
        FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(layout.getContext());
        LayoutFactory.getFrameBuilder(layout).setView(view).gravityRight().gravityBottom().done();
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    }
}
