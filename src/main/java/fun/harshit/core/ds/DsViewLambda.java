/*
 * Binds an enabled flag, a View, a c_2 callback and an index to a no-argument action. invoke hands
 * all four, in that order, to one of five selection handlers chosen by the variant, and any value
 * outside 0 to 3 reaches onTabClick. The View and callback are only stored here and are used when
 * invoke runs.
 */
package fun.harshit.core.ds;

import W4.a_2;
import W4.c_2;

import android.view.View;

public final class DsViewLambda implements a_2 {
    public final int variant;
    public final boolean enabled;
    public final View view;
    public final c_2 callback;
    public final int index;

    public DsViewLambda(boolean enabled, View view, c_2 callback, int index, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.view = view;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                return DsClarityBarsKt$DsTabBar$rowContent$1.selectTabWithHaptic(enabled, view, callback, index);
            }
            case 1: {
                return DsClarityComponentsKt$ClaritySlidingSegments$1.onSegmentSelected(enabled, view, callback, index);
            }
            case 2: {
                return DsClarityStatesKt$DsSegmentedControl$1.onSegmentClick(enabled, view, callback, index);
            }
            case 3: {
                return DsClarityComponentsKt.tabStripItem(enabled, view, callback, index);
            }
            default: {
                return DsControlsKt.onTabClick(enabled, view, callback, index);
            }
        }
    }
}
