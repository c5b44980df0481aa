/*
 * Runnable that holds two untyped values and calls one routine chosen by kind. Kinds 0 and 1 call
 * IslandHub.runSyncSoon or startIfEnabled with the hub and a Context; any other kind calls
 * IslandController.applyPendingResult.
 */
package fun.harshit.studylauncher.island;

import android.content.Context;

public final class IslandRunnableTask implements Runnable {
    public final int kind;
    public final Object hub;
    public final Object context;

    public IslandRunnableTask(
            final int kind,
            final Object hub,
            final Object context) {
        this.kind = kind;
        this.hub = hub;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                IslandHub.runSyncSoon((IslandHub) this.hub, (Context) this.context);
                return;
            }
            case 1: {
                IslandHub.startIfEnabled((IslandHub) this.hub, (Context) this.context);
                return;
            }
            default: {
                // Here the fields swap roles despite their names: hub is the first argument of
                // applyPendingResult, and context holds the IslandController.
                IslandController.applyPendingResult((J4.k_2) this.hub, (IslandController) this.context);
            }
        }
    }
}
