/*
 * Restarts one of two segmented composables in DsControlsKt, replaying captured state with the
 * composer and flags from invoke. Each constructor fixes branch, so content always holds the type
 * its branch casts to: a List for branch 0 and a W4.f_2 for branch 1.
 */
package fun.harshit.core.ds;

import i0.q_2;

import java.util.List;

public final class DsSegmentLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final int selectedIndex;
    public final q_2 modifier;
    public final Object content;
    public final int changed;
    public final int defaults;

    public DsSegmentLambda(List content, q_2 modifier, int selectedIndex, int changed, int defaults) {
        this.branch = 0;
        this.content = content;
        this.modifier = modifier;
        this.selectedIndex = selectedIndex;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Takes selectedIndex first and content after the masks, unlike the list constructor, but the
     * values land in the same fields.
     */
    public DsSegmentLambda(int selectedIndex, int changed, int defaults, W4.f_2 content, q_2 modifier) {
        this.branch = 1;
        this.selectedIndex = selectedIndex;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        switch (branch) {
            case 0:
                return restartSegments((W.o_2) p12, ((Integer) p22).intValue());
            default:
                return restartIndexed((W.o_2) p12, ((Integer) p22).intValue());
        }
    }

    private Object restartSegments(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeSegments((List) content, modifier, selectedIndex, changed, defaults, composer, flags);
    }

    private Object restartIndexed(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeIndexed(selectedIndex, modifier, (W4.f_2) content, changed, defaults, composer, flags);
    }
}
