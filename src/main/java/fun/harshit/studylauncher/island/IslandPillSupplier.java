/*
 * Captures a host, three i0_2 values and animState so that a no-argument callback can compute a
 * drag dimension. Kind 0 calls IslandPillKt.dragWidth and any other kind calls dragHeight, each
 * with the five fields in the same order.
 */
package fun.harshit.studylauncher.island;

import W.e0_2;
import W.i0_2;

public final class IslandPillSupplier implements W4.a_2 {
    public final int kind;
    public final e0_2 host;
    public final i0_2 first;
    public final t.d_2 animState;
    public final i0_2 second;
    public final i0_2 third;

    /**
     * kind is the last constructor parameter, after the five captured values.
     */
    public IslandPillSupplier(
            final e0_2 host,
            final i0_2 first,
            final t.d_2 animState,
            final i0_2 second,
            final i0_2 third,
            final int kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.animState = animState;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IslandPillKt.dragWidth(this.host, this.first, this.animState, this.second, this.third);
            }
            default: {
                return IslandPillKt.dragHeight(this.host, this.first, this.animState, this.second, this.third);
            }
        }
    }
}
