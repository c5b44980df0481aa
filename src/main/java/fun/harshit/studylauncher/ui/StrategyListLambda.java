/*
 * Draws one of two strategy panels from the same captured strategy, item list and flags when
 * invoked with a composer and an Integer. Kind 0 draws the strategy list panel and any other kind
 * the metrics panel, and invoke returns that call's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperStrategy;

import java.util.List;

public final class StrategyListLambda implements W4.e_2 {
    public final PaperStrategy strategy;
    public final List items;
    public final int flags;
    public final int kind;

    /**
     * The same strategy and list feed both panels, so kind alone decides which panel appears.
     */
    public StrategyListLambda(PaperStrategy strategy, List items, int flags, int kind) {
        this.kind = kind;
        this.strategy = strategy;
        this.items = items;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        W.o_2 composer = (W.o_2) composerArg;
        int changedValue = (Integer) changedArg;
        switch (kind) {
            // Any kind other than 0 draws the metrics panel.
            default: {
                List items = this.items;
                int flags = this.flags;
                return StrategiesUiKt.metricsPanel(this.strategy, items, flags, composer, changedValue);
            }
            case 0: {
                List items = this.items;
                int flags = this.flags;
                return StrategiesUiKt.strategyListPanel(this.strategy, items, flags, composer, changedValue);
            }
        }
    }
}
