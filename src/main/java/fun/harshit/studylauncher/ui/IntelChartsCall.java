/*
 * One-argument callback that stores eleven values for an XY plot panel and, when invoked, passes
 * all of them in constructor order, followed by its r0.f_2 argument, to IntelChartsKt.xyPlotPanel.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IntelChartsCall implements Function1 {
    public final List items;
    /**
     * These are boxed Doubles, so null can be stored and is passed to xyPlotPanel as it is.
     */
    public final Double minValue;
    public final Double maxValue;
    public final long windowMillis;
    public final P0.S_2 styleSpec;
    public final Function1 onChange;
    public final P0.W_2 colorSpec;
    public final Function1 onSelect;
    public final boolean enabled;
    public final long offset;
    public final boolean active;

    /**
     * Parameters map to fields strictly by position, so the parameter named axisStyle lands in
     * styleSpec and textStyle lands in colorSpec; this order must match xyPlotPanel's parameter
     * order.
     */
    public IntelChartsCall(List items, Double d, Double d2, long j, P0.S_2 axisStyle, Function1 function1, P0.W_2 textStyle, Function1 function12, boolean z, long j2, boolean z2) {
        this.items = items;
        this.minValue = d;
        this.maxValue = d2;
        this.windowMillis = j;
        this.styleSpec = axisStyle;
        this.onChange = function1;
        this.colorSpec = textStyle;
        this.onSelect = function12;
        this.enabled = z;
        this.offset = j2;
        this.active = z2;
    }

    @Override
    public Object invoke(Object obj) {
        return IntelChartsKt.xyPlotPanel(this.items, this.minValue, this.maxValue, this.windowMillis, this.styleSpec, this.onChange, this.colorSpec, this.onSelect, this.enabled, this.offset, this.active, (r0.f_2) obj);
    }
}
