/*
 * Replays a stored call with two extra arguments given at invoke time, a composer object and an
 * Integer changed value, and chooses the target by kind. Kind 0 forwards three W4.a_2 values and
 * the index to editBar. Every other kind forwards a TileSize, an H2Data, a Context and the index
 * to recomposeFocusButtons.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

import android.content.Context;

public final class ContextInvoker implements e_2 {
    public final int kind;
    public final int index;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * index comes before kind here and both are int, so swapping them still compiles but selects
     * the wrong branch.
     */
    public ContextInvoker(int index, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
    }

    @Override public final Object invoke(Object firstArg, Object secondArg) {
        switch (kind) {
            case 0: {
                W.o_2 composer = (W.o_2) firstArg;
                // If the second argument is null, unboxing it throws NullPointerException before
                // either helper runs.
                int changed = (Integer) secondArg;
                W4.a_2 third = (W4.a_2) this.third;
                int index = this.index;
                return Home2ScreenKt.editBar((W4.a_2) this.first, (W4.a_2) this.second, third, index, composer, changed);
            }
            default: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                Context third = (Context) this.third;
                int index = this.index;
                return Home2TilesKt.recomposeFocusButtons((TileSize) this.first, (H2Data) this.second, third, index, composer, changed);
            }
        }
    }
}
