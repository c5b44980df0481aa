/*
 * Holds one paper strategy and flags. When invoked with a composer and an Integer, it renders the
 * positions, logs or details panel for variants 0, 1 and 2, or the plots item for any other value.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperStrategy;

// Composable slot that renders one of the paper strategy panels, chosen by variant.
public final class StrategyPaperSlot implements W4.e_2 {
    public final int variant;
    public final int flags;
    public final PaperStrategy strategy;

    public StrategyPaperSlot(PaperStrategy strategy, int flags, int variant) {
        this.variant = variant;
        this.strategy = strategy;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // All four renderers share one signature, so a new panel needs only another case.
        switch (variant) {
            case 0:
                return StrategiesUiKt.positionsPanel(strategy, flags, (W.o_2) composer, (Integer) changed);
            case 1:
                return StrategiesUiKt.logsPanel(strategy, flags, (W.o_2) composer, (Integer) changed);
            case 2:
                return StrategiesUiKt.detailsPanel(strategy, flags, (W.o_2) composer, (Integer) changed);
            default:
                return StrategiesUiKt.renderPlotsItem(strategy, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
