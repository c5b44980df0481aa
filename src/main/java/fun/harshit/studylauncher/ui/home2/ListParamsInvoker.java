/*
 * Captures a list, an i0.q_2, a long stamp, a W4.f_2 and two ints, and replays them together with
 * the composer and Integer changed value given at invoke time. All three kinds pass the same eight
 * arguments in the same order. Only the target differs: rebuildH2Cycle for kind 0,
 * recomposeH2Cycle for kind 1, and restartH2Cycle for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

import java.util.List;

public final class ListParamsInvoker implements e_2 {
    public final int kind;
    public final List items;
    public final i0.q_2 callback;
    public final long stamp;
    public final W4.f_2 frameCallback;
    public final int count;
    public final int flags;

    /**
     * kind is the last parameter. count and flags are adjacent ints, so swapping them at a call
     * site compiles without warning.
     */
    public ListParamsInvoker(List items, i0.q_2 callback, long stamp, W4.f_2 frameCallback, int count, int flags, int kind) {
        this.kind = kind;
        this.items = items;
        this.callback = callback;
        this.stamp = stamp;
        this.frameCallback = frameCallback;
        this.count = count;
        this.flags = flags;
    }

    @Override public final Object invoke(Object firstArg, Object secondArg) {
        switch (kind) {
            case 0: {
                // If the second argument is null, unboxing it throws NullPointerException before
                // any target runs.
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                int count = this.count;
                int flags = this.flags;
                return Home2NestedKt.rebuildH2Cycle(this.items, this.callback, this.stamp, this.frameCallback, count, flags, composer, changed);
            }
            case 1: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                i0.q_2 callback = this.callback;
                int count = this.count;
                int flags = this.flags;
                return Home2NestedKt.recomposeH2Cycle(this.items, callback, this.stamp, this.frameCallback, count, flags, composer, changed);
            }
            default: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                int count = this.count;
                int flags = this.flags;
                return Home2NestedKt.restartH2Cycle(this.items, this.callback, this.stamp, this.frameCallback, count, flags, composer, changed);
            }
        }
    }
}
