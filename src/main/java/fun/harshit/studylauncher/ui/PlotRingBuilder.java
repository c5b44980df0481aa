/*
 * Holds a list, an amount and a state. When invoked with one drawing scope, it passes them with
 * that scope to drawRing for variant 0 or to pieView for any other value.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

// Draws a ring or pie chart into the given scope, chosen by variant.
public final class PlotRingBuilder implements W4.c_2 {
    /**
     * Forwarded unchanged as a double to whichever drawer runs.
     */
    public final double amount;
    public final int variant;
    public final List items;
    public final W.o1 colorState;

    public PlotRingBuilder(List items, double amount, W.o1 colorState, int variant) {
        this.variant = variant;
        this.items = items;
        this.amount = amount;
        this.colorState = colorState;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (variant) {
            case 0:
                return PlotVizBKt$vizBRing$2.drawRing(items, amount, colorState, (r0.f_2) scope);
            default:
                return PlotUiKt.pieView(items, amount, colorState, (r0.f_2) scope);
        }
    }
}
