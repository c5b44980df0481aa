/*
 * Captures the full layout and scale of one plot panel and, when invoked with one argument, casts
 * it to r0.f_2. It then passes that argument last to PlotVizAKt.drawVizPanel, after the ten
 * captured values in constructor order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

/** Draw lambda that renders one plot panel with the captured layout and scale. */
public final class PlotVizFunction2 implements W4.c_2 {
    public PlotVizFunction2(VizABox box, P0.S_2 series, VizAY yAxis, PPanel panel, double minValue, double maxValue, W4.c_2 formatter, VizAStk stack, W.o1 modifier, Integer seriesIndex) {
        this.box = box;
        this.series = series;
        this.yAxis = yAxis;
        this.panel = panel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.formatter = formatter;
        this.stack = stack;
        this.modifier = modifier;
        this.seriesIndex = seriesIndex;
    }

    public final W.o1 modifier;
    public final VizAStk stack;
    public final VizAY yAxis;
    public final VizABox box;
    public final P0.S_2 series;
    public final PPanel panel;
    public final double minValue;
    public final double maxValue;
    public final W4.c_2 formatter;
    /**
     * seriesIndex is a boxed Integer and is passed on without unboxing, so a null value reaches
     * drawVizPanel as is.
     */
    public final Integer seriesIndex;

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast before use, so anything other than an r0.f_2 throws
        // ClassCastException before drawVizPanel runs.
        r0.f_2 drawScope = (r0.f_2) obj;
        VizABox vizABox = this.box;
        P0.S_2 chartAreaPos = this.series;
        VizAY yAxis = this.yAxis;
        PPanel panel = this.panel;
        double min = this.minValue;
        double max = this.maxValue;
        W4.c_2 formatter = this.formatter;
        VizAStk stack = this.stack;
        W.o1 modifier = this.modifier;
        return PlotVizAKt.drawVizPanel(vizABox, chartAreaPos, yAxis, panel, min, max, formatter, stack, modifier, this.seriesIndex, drawScope);
    }
}
