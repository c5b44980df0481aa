/*
 * Applies toggle or switch semantics to an N0.A_2 receiver using a captured visible flag and
 * W.i0_2 state. It goes through DsClarityComponentsKt for branch 0 and DsComponentsKt otherwise.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsStatusLambda implements c_2 {
    // Selects which semantics block this instance applies.
    public final int branch;
    public final boolean visible;
    public final W.i0_2 state;

    public DsStatusLambda(boolean visible, W.i0_2 state, int branch) {
        this.branch = branch;
        this.visible = visible;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        // The receiver is cast once before the switch, so a wrong argument type fails before
        // either helper is chosen.
        N0.A_2 receiver = (N0.A_2) p1;
        switch (branch) {
            case 0:
                return claritySemantics(receiver);
            default:
                return componentSemantics(receiver);
        }
    }

    private Object claritySemantics(N0.A_2 receiver) {
        return DsClarityComponentsKt.applyToggleSemantics(visible, state, receiver);
    }

    private Object componentSemantics(N0.A_2 receiver) {
        return DsComponentsKt.applySwitchSemantics(visible, state, receiver);
    }
}
