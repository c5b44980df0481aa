/*
 * Stateless one-argument mapper whose kind picks one of six static conversions. They describe
 * queue info, supply the default side-swipe and action callbacks, parse a time string or a
 * diagnostic event line, or handle a placement result.
 */
package fun.harshit.studylauncher.island;

import fun.harshit.core.suite.IslandAction;

public final class IslandResultMapper implements W4.c_2 {
    public IslandResultMapper(final int kind) {
        this.kind = kind;
    }

    public final int kind;

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                return IslandController.describeInfo((IslandQueue.Info) obj);
            }
            case 1: {
                return IslandCallbacks.defaultSwipeSide((Integer) obj);
            }
            case 2: {
                return IslandCallbacks.defaultAction((IslandAction) obj);
            }
            case 3: {
                return IslandCrashMath.parseTime((String) obj);
            }
            case 4: {
                return IslandDiag.parseEventLine((String) obj);
            }
            // Kind 5 and any other unlisted code reach onPlaced.
            default: {
                return IslandPillKt.onPlaced((IslandPlaced) obj);
            }
        }
    }
}
