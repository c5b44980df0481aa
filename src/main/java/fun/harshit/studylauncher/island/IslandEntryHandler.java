/*
 * One-argument callback that pairs a stored key with the incoming value and hands both to one of
 * three static helpers. Kind 0 does a queue-entry key match, kind 1 formats a diagnostic event,
 * and any other kind does a centered placement in IslandPillKt.
 */
package fun.harshit.studylauncher.island;

import E0.W_2;
import E0.X_2;

public final class IslandEntryHandler implements W4.c_2 {
    public final int kind;
    /**
     * key must have the type expected by kind: a String, an IslandDiag or an X_2.
     */
    public final Object key;

    public IslandEntryHandler(
            final Object key,
            final int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                return IslandQueue.matchesKey((String) this.key, (IslandQueue.Entry) obj);
            }
            case 1: {
                return IslandDiag.formatEventForLog((IslandDiag) this.key, (IslandDiag.Event) obj);
            }
            default: {
                return IslandPillKt.placeCentered((X_2) this.key, (W_2) obj);
            }
        }
    }
}
