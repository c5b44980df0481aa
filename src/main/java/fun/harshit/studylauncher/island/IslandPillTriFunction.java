/*
 * Three-argument callback that combines the stored pill, binding and scope with the three values
 * it receives. It runs IslandPillKt.measurePill for kind 0 and measureLayout for any other kind.
 */
package fun.harshit.studylauncher.island;

import E0.L_2;
import E0.O;

import W.o1;

import W4.f_2;

public final class IslandPillTriFunction implements f_2 {
    public final int kind;
    public final o1 pill;
    public final b1.c_2 binding;
    public final o1 scope;

    public IslandPillTriFunction(
            final o1 pill,
            final b1.c_2 binding,
            final o1 scope,
            final int kind) {
        this.kind = kind;
        this.pill = pill;
        this.binding = binding;
        this.scope = scope;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2, final Object obj3) {
        switch (this.kind) {
            case 0: {
                // The incoming arguments are cast by position to O, L_2 and b1.b_2; passing them
                // in another order fails with a ClassCastException.
                return IslandPillKt.measurePill(this.pill, this.binding, this.scope, (O) obj, (L_2) obj2, (b1.b_2) obj3);
            }
            default: {
                return IslandPillKt.measureLayout(this.pill, this.binding, this.scope, (O) obj, (L_2) obj2, (b1.b_2) obj3);
            }
        }
    }
}
