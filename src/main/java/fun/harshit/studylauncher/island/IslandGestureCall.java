/*
 * Two-argument callback that casts its drag values to Float and forwards them, with the stored
 * host, to one of two rubber-band helpers chosen by kind.
 */
package fun.harshit.studylauncher.island;

import W.e0_2;

public final class IslandGestureCall implements W4.e_2 {
    public final int kind;
    public final e0_2 host;

    public IslandGestureCall(
            final e0_2 host,
            final int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke(Object dragX, Object dragY) {
        switch (this.kind) {
            case 0: {
                // A non-Float argument fails the cast with a ClassCastException.
                return IslandPillKt$IslandPill$gestures$1$1$1$5.applyRubber(host, (Float) dragX, (Float) dragY);
            }
            default: {
                return IslandPillKt$IslandPill$gestures$1$1$1$6.applyRubber(host, (Float) dragX, (Float) dragY);
            }
        }
    }
}
