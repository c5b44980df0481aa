/*
 * Bundles the arguments for one of two deferred calls and runs that call when invoke() is called
 * with no arguments. Each constructor fixes kind and spreads its arguments over the shared
 * payload, enabled and three reference fields. invoke() switches on kind, casts those fields back
 * to the types that constructor accepted, and returns the target's result.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.PDash;

public final class CardActionLambda implements W4.a_2 {
    // Selects which target invoke() calls.
    public final int kind;

    /**
     * The reference fields change role with kind. For 0 they hold the contest, context, snack host
     * and state; for 1 they hold the dashboard, manifest, loadState and start.
     */
    public final Object payload;
    public final boolean enabled;
    public final Object firstRef;
    public final Object secondRef;
    public final W.i0_2 thirdRef;

    public CardActionLambda(CfContest payload, boolean enabled, Context context, DsSnack snackHost, W.i0_2 state) {
        this.kind = 0;
        this.payload = payload;
        this.enabled = enabled;
        this.firstRef = context;
        this.secondRef = snackHost;
        this.thirdRef = state;
    }

    public CardActionLambda(boolean enabled, PDash payload, W.i0_2 start, W.i0_2 manifest, W.i0_2 loadState) {
        this.kind = 1;
        this.enabled = enabled;
        this.payload = payload;
        // Storage order differs from parameter order: start goes to thirdRef and manifest to
        // firstRef. invoke() relies on this when it passes thirdRef before firstRef.
        this.thirdRef = start;
        this.firstRef = manifest;
        this.secondRef = loadState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    boolean enabled2 = this.enabled;
                    Context context = (Context) this.firstRef;
                    return StudyExtrasKt$CodeContestsCard$2$2$1.toggleReminder((CfContest) this.payload, enabled2, context, (DsSnack) secondRef, this.thirdRef);
                }
            default:
                {
                    PDash payload = (PDash) this.payload;
                    W.i0_2 thirdRef2 = this.thirdRef;
                    return PlotUiKt.plotHomeDashboard(this.enabled, payload, thirdRef2, (W.i0_2) this.firstRef, (W.i0_2) secondRef);
                }
        }
    }
}
