/*
 * Captures the full argument set of an intel chart: items, two formatters, title, style, two
 * flags, optional bounds and size. On each two-argument call it replays that set, adding the W.o_2
 * cast from the first argument and the int unboxed from the second. Case 0 calls chartCard and any
 * other case calls chartPanel, both with identical argument lists.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class IntelChartBiFunction implements W4.e_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final List items;
    public final W4.c_2 labelFormatter;
    public final W4.c_2 valueFormatter;
    public final String title;
    public final i0.q_2 chartStyle;
    public final boolean enabled;
    public final boolean highlighted;
    /**
     * Boxed Double, so minValue and maxValue may be null; this class passes them through
     * unchecked, and how null is treated is up to IntelChartsKt.
     */
    public final Double minValue;
    public final Double maxValue;
    public final int width;
    public final int height;

    /**
     * caseIndex is the last parameter, right after width and height; all three are int, so passing
     * them out of order still compiles but swaps dimensions or the chosen chart.
     */
    public IntelChartBiFunction(
            List items,
            W4.c_2 labelFormatter,
            W4.c_2 valueFormatter,
            String title,
            i0.q_2 chartStyle,
            boolean enabled,
            boolean highlighted,
            Double minValue,
            Double maxValue,
            int width,
            int height,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.items = items;
        this.labelFormatter = labelFormatter;
        this.valueFormatter = valueFormatter;
        this.title = title;
        this.chartStyle = chartStyle;
        this.enabled = enabled;
        this.highlighted = highlighted;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (caseIndex) {
            case 0: { // IntelChartsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return IntelChartsKt.chartCard(items, labelFormatter, valueFormatter, title, chartStyle, enabled, highlighted, minValue, maxValue, width, height, composer, changed);
            }
            default: { // IntelChartsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return IntelChartsKt.chartPanel(items, labelFormatter, valueFormatter, title, chartStyle, enabled, highlighted, minValue, maxValue, width, height, composer, changed);
            }
        }
    }
}
