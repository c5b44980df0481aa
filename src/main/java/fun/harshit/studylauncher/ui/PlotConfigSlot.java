/*
 * Captures the ten inputs of a series chart. When invoked with a composer and an Integer, it
 * passes them unchanged, followed by those two, to seriesChart for variant 0 or
 * seriesChartWithLegend for any other value.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

// Composable slot that renders a series chart, with or without legend, chosen by variant.
public final class PlotConfigSlot implements W4.e_2 {
    public final float weight;
    public final int variant;
    public final int flags;
    public final List values;
    /**
     * The bounds are boxed Doubles, so either may be null, and they are forwarded as they are.
     */
    public final Double lowerBound;
    public final Double upperBound;
    public final String label;
    public final List extraItems;
    public final boolean primaryFlag;
    public final boolean secondaryFlag;

    /**
     * The constructor order matches the chart call order except for variant, which the chart never
     * receives. Weight and flags come last, just before composer and the Integer.
     */
    public PlotConfigSlot(List values, boolean primaryFlag, boolean secondaryFlag, String label, Double lowerBound, Double upperBound, List extraItems, float weight, int flags, int variant) {
        this.variant = variant;
        this.values = values;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.label = label;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.extraItems = extraItems;
        this.weight = weight;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0:
                return PlotUiKt.seriesChart(values, primaryFlag, secondaryFlag, label, lowerBound, upperBound, extraItems, weight, flags, (W.o_2) composer, (Integer) changed);
            default:
                return PlotUiKt.seriesChartWithLegend(values, primaryFlag, secondaryFlag, label, lowerBound, upperBound, extraItems, weight, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
