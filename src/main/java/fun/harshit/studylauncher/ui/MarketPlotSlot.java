/*
 * Holds a list, a callback, an action and flags for a two-argument render call. Variant 0 sends
 * them to the market symbol list; any other value sends them to the plot sources sheet.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

// Composable slot that renders a market list or the plot sources sheet, chosen by variant.
public final class MarketPlotSlot implements W4.e_2 {
    public final int variant;
    public final int flags;
    public final List items;
    public final W4.c_2 callback;
    public final W4.a_2 action;

    /**
     * The constructor takes flags before action and callback, but both renderers receive callback,
     * action, flags. Keep that mapping when changing parameters.
     */
    public MarketPlotSlot(List items, int flags, W4.a_2 action, W4.c_2 callback, int variant) {
        this.variant = variant;
        this.items = items;
        this.callback = callback;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0:
                return MarketsKt.symbolList(items, callback, action, flags, (W.o_2) composer, (Integer) changed);
            default:
                return PlotUiKt.sourcesSheet(items, callback, action, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
