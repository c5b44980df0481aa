package fun.harshit.studylauncher.ui;

import java.util.List;

/**
 * Composable body over two lists and an int, called with (composer, changed flags).
 * kind 0 = plot view, otherwise the strategy legs panel.
 */
public final class ListPlotLambda implements W4.e_2 {
    public final int kind;
    public final List primary;
    public final List secondary;
    public final int position;

    public ListPlotLambda(List primary, List secondary, int position, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.position = position;
    }

    @Override
    public Object invoke(Object composer, Object flag) {
        W.o_2 c = (W.o_2) composer;
        // A null flag throws NullPointerException when unboxed.
        int f = (Integer) flag;
        // Both branches get the same two lists and position in the same order. Any kind other than
        // 0 draws the legs panel.
        switch (kind) {
            case 0: return PlotVizAKt.listPlot(primary, secondary, position, c, f);
            default: return StrategiesUiKt.legsPanel(primary, secondary, position, c, f);
        }
    }
}
