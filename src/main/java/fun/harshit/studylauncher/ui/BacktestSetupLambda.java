package fun.harshit.studylauncher.ui;

/**
 * No-arg action that removes the entry at the captured index from the captured list.
 * kind 0 = backtest setup block, otherwise the market alerts dialog.
 */
public final class BacktestSetupLambda implements W4.a_2 {
    public final int kind;
    public final g0.u_2 setup;
    public final int index;

    public BacktestSetupLambda(g0.u_2 setup, int index, int kind) {
        this.kind = kind;
        this.setup = setup;
        // The index is fixed when the action is built, not looked up when it runs. It names
        // whatever position it held at that time.
        this.index = index;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return BacktestUiKt$BacktestTab$setupBlock$1$1.removeStrategyAt(setup, index);
            // Any kind other than 0 removes a condition from the alerts dialog, with the same
            // setup and index.
            default: return MarketAlertsKt$MarketAlertsDialog$5.removeCondition(setup, index);
        }
    }
}
