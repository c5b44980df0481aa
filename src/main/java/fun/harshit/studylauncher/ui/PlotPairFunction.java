/*
 * Binds a PPanel, its PData, a float, two W4.a_2 values and an int so invoke(composer, changed)
 * can call PlotUiKt.panelCard for selector 0, or PlotUiKt.panelChart otherwise. Both calls share
 * one parameter list, so the same fields feed either one, followed by composer cast to W.o_2 and
 * changed unboxed from Integer.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;
import fun.harshit.studylauncher.data.PPanel;

public final class PlotPairFunction implements W4.e_2 {
    // picks the call made by invoke()
    public final int selector;
    public final PPanel panel;
    public final PData data;
    public final float series;
    public final W4.a_2 title;
    public final W4.a_2 unit;
    public final int horizonYears;

    public PlotPairFunction(PPanel panel, PData data, float series, W4.a_2 title, W4.a_2 unit, int horizonYears, int selector) {
        this.selector = selector;
        this.panel = panel;
        this.data = data;
        this.series = series;
        this.title = title;
        this.unit = unit;
        this.horizonYears = horizonYears;
    }

    @Override // W4.e_2
    public final Object invoke(Object composer, Object changed) {
        switch (this.selector) {
            case 0:
                return PlotUiKt.panelCard(this.panel, this.data, this.series, this.title, this.unit, this.horizonYears, (W.o_2) composer, ((Integer) changed).intValue());
            default:
                return PlotUiKt.panelChart(this.panel, this.data, this.series, this.title, this.unit, this.horizonYears, (W.o_2) composer, ((Integer) changed).intValue());
        }
    }
}
