/*
 * Two-argument callback that replays a call with stored arguments. The Pane constructor fixes kind
 * 2 and forwards to MarketsKt.recomposePane. The six-argument constructor carries its own kind and
 * renders stacked dots for kind 0 or plain dots for kind 1 through IslandPillKt.
 */
package fun.harshit.studylauncher.island;

import W.o_2;

import fun.harshit.studylauncher.data.Pane;
import fun.harshit.studylauncher.ui.MarketsKt;

public final class IslandSizeFunction implements W4.e_2 {
    public final int kind;
    /**
     * state holds a Pane for kind 2 and an i0.q_2 modifier for kinds 0 and 1, and invoke casts it
     * to match.
     */
    public final Object state;
    public final int first;
    public final int second;
    public final int left;
    public final int right;

    public IslandSizeFunction(
            final Pane pane,
            final int id,
            final int rev,
            final int group,
            final int tick) {
        this.kind = 2;
        this.state = pane;
        this.first = id;
        this.second = rev;
        this.left = group;
        this.right = tick;
    }

    public IslandSizeFunction(
            final int n,
            final int n2,
            final i0.q_2 modifier,
            final int n3,
            final int n4,
            final int kind) {
        // Passing kind 2 or higher through this constructor sends a non-Pane state to the default
        // branch, which then fails its cast.
        this.kind = kind;
        this.first = n;
        this.second = n2;
        this.state = modifier;
        this.left = n3;
        this.right = n4;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                // o2 is unboxed to int, so it must be a non-null Integer.
                return IslandPillKt.renderStackDots(this.first, this.second, (i0.q_2) this.state, this.left, this.right, (o_2) o, (int) o2);
            }
            case 1: {
                return IslandPillKt.renderDots(this.first, this.second, (i0.q_2) this.state, this.left, this.right, (o_2) o, (int) o2);
            }
            default: {
                return MarketsKt.recomposePane((Pane) this.state, this.first, this.second, this.left, this.right, (o_2) o, (int) o2);
            }
        }
    }
}
