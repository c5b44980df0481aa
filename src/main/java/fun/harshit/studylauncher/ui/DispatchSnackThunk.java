/*
 * Wraps a double amount and two loosely typed slots, and runs one action on each zero-argument
 * invoke. The constructor decides the slot types and the kind. CondDraft, String and amount give
 * kind 0, which calls applyCondType. Context, amount and DsSnack give kind 1, which calls
 * onResultClick.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;

public final class DispatchSnackThunk implements W4.a_2 {
    public final int kind;
    public final double amount;
    /**
     * Holds a CondDraft for kind 0 and a Context for kind 1.
     */
    public final Object context;
    /**
     * Holds a String for kind 0 and a DsSnack for kind 1.
     */
    public final Object snack;

    public DispatchSnackThunk(Context context, double amount, DsSnack snack) {
        kind = 1;
        this.context = context;
        this.amount = amount;
        this.snack = snack;
    }

    /**
     * Kind 0 stores the String in the snack slot. Invoke casts it back to String.
     */
    public DispatchSnackThunk(CondDraft context, String snack, double amount) {
        kind = 0;
        this.context = context;
        this.snack = snack;
        this.amount = amount;
    }

    @Override
    public final Object invoke() {
        // Kind is set only by these two constructors and every field is final, so each branch's
        // casts match what that branch's constructor stored.
        switch (kind) {
            case 0:
                {
                    double amount = this.amount;
                    return MarketAlertsKt$CondEditor$1$1$1$1.applyCondType((CondDraft) context, (String) this.snack,
                            amount);
                }
            default:
                {
                    DsSnack snack = (DsSnack) this.snack;
                    return SearchKt$SearchResults$3$1$2$1.onResultClick((Context) context, this.amount, snack);
                }
        }
    }
}
