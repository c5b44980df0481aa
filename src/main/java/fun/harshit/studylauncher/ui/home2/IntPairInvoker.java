/*
 * Forwards a stored index, together with the composer and Integer changed value given at invoke
 * time, to news2BodyRecompose for kind 0 or to recomposeMissionEmpty for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

public final class IntPairInvoker implements e_2 {
    public final int kind;
    public final int index;

    /**
     * index comes before kind and both are int, so a swapped call still compiles.
     */
    public IntPairInvoker(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override public final Object invoke(Object firstArg, Object secondArg) {
        int kind = this.kind;
        W.o_2 composer = (W.o_2) firstArg;
        int changed = (Integer) secondArg;
        switch (kind) {
            case 0: return Home2NewsKt.news2BodyRecompose(this.index, composer, changed);
            default: return Home2TilesKt.recomposeMissionEmpty(this.index, composer, changed);
        }
    }
}
