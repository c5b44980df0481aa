/*
 * Holds a kind code and two untyped values. On invoke it casts them to the argument types of one
 * of three static IslandPillKt helpers and returns that helper's result.
 */
package fun.harshit.studylauncher.island;

import W.o1;

import fun.harshit.core.suite.IslandAction;
import fun.harshit.core.suite.IslandActivity;

public final class IslandCallAction implements W4.a_2 {
    public final int kind;
    /**
     * The runtime types of first and second depend on kind; a mismatch only shows up when invoke
     * casts them, as a ClassCastException.
     */
    public final Object first;
    public final Object second;

    public IslandCallAction(
            final int kind,
            final Object first,
            final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IslandPillKt.ringFraction((IslandActivity) this.first, (IslandTick) this.second);
            }
            case 1: {
                return IslandPillKt.layerKey((o1) this.first, (o1) this.second);
            }
            // Every kind other than 0 and 1 lands here.
            default: {
                return IslandPillKt.invokeAction((IslandCallbacks) this.first, (IslandAction) this.second);
            }
        }
    }
}
