/*
 * No-argument callback over a single stored source. Kind 0 asks IslandPillKt whether the source is
 * above threshold, and any other kind resolves a pack from it through IslandService.
 */
package fun.harshit.studylauncher.island;

import W.o1;

public final class IslandLazyCall implements W4.a_2 {
    public final int kind;
    public final Object source;

    public IslandLazyCall(
            final Object source,
            final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IslandPillKt.isAboveThreshold((o1) this.source);
            }
            default: {
                return IslandService.resolvePack((J4.r_2) this.source);
            }
        }
    }
}
