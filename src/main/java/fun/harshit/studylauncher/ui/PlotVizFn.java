/*
 * Captures plot data, a label, boxed Double min and max values, a list of points and a count. On
 * invoke it passes them, with the composer and change bits, to one of four PlotVizBKt drawers.
 * Index 0 picks drawLineSeries, 1 drawDotSeries, 2 drawAreaSeries and any other value
 * drawBarGauge. All four receive the same arguments in the same order, so a new chart style only
 * needs another case.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;

import java.util.List;

public final class PlotVizFn implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final PData data;
    public final String label;
    public final Double min;
    public final Double max;
    public final List points;
    public final int count;

    /**
     * Min and max stay boxed and are forwarded without unboxing, so a null bound reaches the
     * drawer unchanged.
     */
    public PlotVizFn(PData data, String label, Double min, Double max, List points, int count, int index) {
        this.index = index;
        this.data = data;
        this.label = label;
        this.min = min;
        this.max = max;
        this.points = points;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (index) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) composerArg;
                    int changed = (Integer) changedArg;
                    List points = this.points;
                    int count = this.count;
                    return PlotVizBKt.drawLineSeries(data, label, min, max, points, count, composer, changed);
                }
            case 1:
                {
                    W.o_2 composer = (W.o_2) composerArg;
                    int changed = (Integer) changedArg;
                    List points = this.points;
                    int count = this.count;
                    return PlotVizBKt.drawDotSeries(data, label, min, max, points, count, composer, changed);
                }
            case 2:
                {
                    W.o_2 composer = (W.o_2) composerArg;
                    int changed = (Integer) changedArg;
                    List points = this.points;
                    int count = this.count;
                    return PlotVizBKt.drawAreaSeries(data, label, min, max, points, count, composer, changed);
                }
            // Index 3 and every out-of-range value, including negative ones, land here.
            default:
                {
                    W.o_2 composer = (W.o_2) composerArg;
                    int changed = (Integer) changedArg;
                    List points = this.points;
                    int count = this.count;
                    return PlotVizBKt.drawBarGauge(data, label, min, max, points, count, composer, changed);
                }
        }
    }
}
