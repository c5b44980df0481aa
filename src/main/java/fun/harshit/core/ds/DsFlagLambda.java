/*
 * Binds one captured boolean, selected, to seven one-argument callbacks and picks the callback by
 * branch. Five pass selected with an N0.A_2 receiver to semantics helpers, and two pass it with an
 * Integer size to slide-offset helpers. Argument order differs between the two groups: selected
 * comes first for semantics and last for offsets.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsFlagLambda implements c_2 {
    // Selects which flag-driven block this instance runs.
    public final int branch;
    public final boolean selected;

    /**
     * Any branch above 5 or below 0 runs switchSemantics through default, so an out-of-range value
     * still yields a semantics block rather than an error.
     */
    public DsFlagLambda(boolean selected, int branch) {
        this.branch = branch;
        this.selected = selected;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                return segmentSemantics((N0.A_2) p1);
            case 1:
                return segmentedSemantics((N0.A_2) p1);
            case 2:
                return checkedSemantics((N0.A_2) p1);
            case 3:
                // Cases 3 and 4 are the only ones taking an Integer, and passing an N0.A_2 to them
                // throws ClassCastException.
                return slideIn((Integer) p1);
            case 4:
                return slideOut((Integer) p1);
            case 5:
                return toggleSemantics((N0.A_2) p1);
            default:
                return switchSemantics((N0.A_2) p1);
        }
    }

    private Object segmentSemantics(N0.A_2 receiver) {
        return DsClarityComponentsKt$ClaritySlidingSegments$1.segmentSemantics(selected, receiver);
    }

    private Object segmentedSemantics(N0.A_2 receiver) {
        return DsClarityStatesKt$DsSegmentedControl$1.selectedSemantics(selected, receiver);
    }

    private Object checkedSemantics(N0.A_2 receiver) {
        return DsClarityComponentsKt.checkedSemantics(selected, receiver);
    }

    private Object slideIn(Integer size) {
        return DsComponentsKt.slideInOffset(size, selected);
    }

    private Object slideOut(Integer size) {
        return DsComponentsKt.slideOutOffset(size, selected);
    }

    private Object toggleSemantics(N0.A_2 receiver) {
        return DsControlsKt.toggleSemantics(selected, receiver);
    }

    private Object switchSemantics(N0.A_2 receiver) {
        return DsControlsKt.switchSemantics(selected, receiver);
    }
}
