/*
 * One-argument callback that applies the stored pill value to each incoming value by delegating to
 * IslandPillKt. Kind 0 applies it as a hint alpha, and any other kind applies it as progress.
 */
package fun.harshit.studylauncher.island;

import W.o1;

import p0.Q;

public final class IslandPillFunction implements W4.c_2 {
    public final int kind;
    public final o1 pill;

    public IslandPillFunction(
            final o1 pill,
            final int kind) {
        this.kind = kind;
        this.pill = pill;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                return IslandPillKt.applyHintAlpha(this.pill, (Q) obj);
            }
            default: {
                return IslandPillKt.applyProgress(this.pill, (Q) obj);
            }
        }
    }
}
