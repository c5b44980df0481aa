/*
 * Defers one of three snackbar-related handlers, each taking a source state, a DsSnack and a
 * target state in that order. Variant 0 handles the read-later card, variant 1 the strategy detail
 * snackbar, and any other variant a strategy card handler.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

public final class ReadLaterAction implements W4.a_2 {
    public final int variant;
    public final W.i0_2 sourceState;
    public final DsSnack snack;
    public final W.i0_2 targetState;

    /**
     * Fixes variant 0, the read-later card path.
     */
    public ReadLaterAction(W.i0_2 sourceState, DsSnack snack, W.i0_2 targetState) {
        this.variant = 0;
        this.sourceState = sourceState;
        this.snack = snack;
        this.targetState = targetState;
    }

    /**
     * Takes the snack first but fills the same three fields, so invoke passes them in one order
     * whichever constructor built the instance.
     */
    public ReadLaterAction(DsSnack snack, W.i0_2 sourceState, W.i0_2 targetState, int variant) {
        this.variant = variant;
        this.snack = snack;
        this.sourceState = sourceState;
        this.targetState = targetState;
    }

    @Override // W4.a_2
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ToolboxKt$ReadLaterCard$1.ReadLaterCard$lambda$20$lambda$14$lambda$13(this.sourceState, this.snack, this.targetState);
            case 1:
                return StrategiesUiKt.StrategyCard$strategyDetailSnackbar(this.sourceState, this.snack, this.targetState);
            default:
                return StrategiesUiKt.StrategyCard$lambda$10(this.sourceState, this.snack, this.targetState);
        }
    }
}
