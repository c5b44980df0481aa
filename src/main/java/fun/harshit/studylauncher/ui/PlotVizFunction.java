/*
 * Captures a plot's data and settings and, when invoked with a Composer and an Integer, passes
 * them all to one of six PlotVizAKt functions chosen by selector. Every variant receives the same
 * nine arguments in the same order, so one set of values can be handed to any of the six without
 * changing the call site.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;
import runtime.Composer;

import java.util.List;

public final class PlotVizFunction implements functions.TwoArgFunction {
    public final int selector;
    public final List values;
    /**
     * Passed as the second argument to every plot function.
     */
    public final boolean visible;
    public final PPanel panel;
    /**
     * These are boxed Doubles, so they may be null; they are passed through unchanged, and how
     * null is treated depends on the PlotVizAKt function.
     */
    public final Double minValue;
    public final Double maxValue;
    public final float scale;
    public final int count;

    public PlotVizFunction(List values, boolean visible, PPanel panel, Double minValue, Double maxValue, float scale,
                    int count, int selector) {
        this.selector = selector;
        this.values = values;
        this.visible = visible;
        this.panel = panel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.scale = scale;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both arguments are converted before the switch, so a wrong-typed Composer or a null
        // Integer fails for every selector, before any plot function is chosen.
        Composer composerInstance = (Composer) composer;
        int changedInt = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                float scale0 = this.scale;
                int count0 = this.count;
                return PlotVizAKt.linePlot(this.values, this.visible, this.panel, this.minValue, this.maxValue, scale0,
                        count0, composerInstance, changedInt);
            case 1:
                float scale1 = this.scale;
                int count1 = this.count;
                return PlotVizAKt.barPlot(this.values, this.visible, this.panel, this.minValue, this.maxValue, scale1,
                        count1, composerInstance, changedInt);
            case 2:
                float scale2 = this.scale;
                int count2 = this.count;
                return PlotVizAKt.scatterPlot(this.values, this.visible, this.panel, this.minValue, this.maxValue, scale2,
                        count2, composerInstance, changedInt);
            case 3:
                float scale3 = this.scale;
                int count3 = this.count;
                return PlotVizAKt.areaPlot(this.values, this.visible, this.panel, this.minValue, this.maxValue, scale3,
                        count3, composerInstance, changedInt);
            case 4:
                float scale4 = this.scale;
                int count4 = this.count;
                return PlotVizAKt.stepPlot(this.values, this.visible, this.panel, this.minValue, this.maxValue, scale4,
                        count4, composerInstance, changedInt);
            // Selector 5 and any other value outside 0 to 4 reach stemPlot.
            default:
                float scale5 = this.scale;
                int count5 = this.count;
                return PlotVizAKt.stemPlot(this.values, this.visible, this.panel, this.minValue, this.maxValue, scale5,
                        count5, composerInstance, changedInt);
        }
    }
}
