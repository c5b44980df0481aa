/*
 * Captures the full argument set for an equity chart: a series with its start value, an item list,
 * an Integer selection, a selection callback, a modifier, a height, a comparison series, a long
 * color and two flag words. On invoke it forwards them, with the composer and the unboxed Integer
 * argument, to DsExtraPaperKt. Kind 0 calls equityChart and every other kind calls
 * equityChartUpdate.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperSeries;

import java.util.List;

public final class PaperSeriesLambda implements W4.e_2 {
    public final int kind;
    public final PaperSeries series;
    public final double startValue;
    public final List items;
    /**
     * Being boxed, it can hold null; it is passed through as is and never unboxed in this class.
     */
    public final Integer selected;
    public final W4.c_2 onSelect;
    public final i0.q_2 modifier;
    public final float height;
    public final PaperSeries compareSeries;
    public final long color;
    public final int changed;
    public final int defaults;

    public PaperSeriesLambda(PaperSeries series, double startValue, List list, Integer selected, W4.c_2 onSelect, i0.q_2 modifier, float height, PaperSeries compareSeries, long color, int changed, int defaults, int kind) {
        this.kind = kind;
        this.series = series;
        this.startValue = startValue;
        this.items = list;
        this.selected = selected;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.height = height;
        this.compareSeries = compareSeries;
        this.color = color;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The composer cast happens before the switch, so a wrong composer type throws for every
        // kind.
        W.o_2 composer = (W.o_2) composerArg;
        switch (this.kind) {
            case 0: {
                int intValue = (Integer) changedArg;
                return DsExtraPaperKt.equityChart(this.series, this.startValue, this.items, this.selected, this.onSelect, this.modifier, this.height, this.compareSeries, this.color, this.changed, this.defaults, composer, intValue);
            }
            default: {
                // A null changed argument throws NullPointerException on unboxing, before
                // equityChartUpdate is reached.
                int intValue = (Integer) changedArg;
                return DsExtraPaperKt.equityChartUpdate(this.series, this.startValue, this.items, this.selected, this.onSelect, this.modifier, this.height, this.compareSeries, this.color, this.changed, this.defaults, composer, intValue);
            }
        }
    }
}
