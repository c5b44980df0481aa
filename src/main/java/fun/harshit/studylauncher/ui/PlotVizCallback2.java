/*
 * Stores one set of six arguments for four PlotVizAKt panel renderers. When invoke is called with
 * two arguments, it forwards them, plus the cast first argument and the unboxed second argument,
 * to the renderer chosen by kind. kind comes from the caller, so the constructor accepts any int.
 * Values 0 to 2 pick panelOverview, panelDetail and panelCompare; 3 and every other value,
 * including negatives, fall to panelSummary.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class PlotVizCallback2 implements W4.e_2 {

    // Selects which target invoke() calls.
    public final int kind;
    public final List entries;
    public final boolean enabled;
    public final PPanel panel;
    public final List labels;
    public final float ratio;
    public final int limit;

    /**
     * kind is the last parameter here but the first field. All four targets receive entries,
     * enabled, panel, labels, ratio and limit in that order, so two instances that differ only in
     * kind render the same data through different panels.
     */
    public PlotVizCallback2(List entries, boolean enabled, PPanel panel, List labels, float ratio, int limit, int kind) {
        this.kind = kind;
        this.entries = entries;
        this.enabled = enabled;
        this.panel = panel;
        this.labels = labels;
        this.ratio = ratio;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Each case repeats the same casts. p0 must be a W.o_2 and p1 a non-null Integer, or
        // ClassCastException or NullPointerException is thrown before any renderer runs.
        switch (kind) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    float ratio2 = this.ratio;
                    int limit2 = this.limit;
                    return PlotVizAKt.panelOverview(entries, enabled, panel, labels, ratio2, limit2, composer, intValue);
                }
            case 1:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    float ratio2 = this.ratio;
                    int limit2 = this.limit;
                    return PlotVizAKt.panelDetail(entries, enabled, panel, labels, ratio2, limit2, composer, intValue);
                }
            case 2:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    float ratio2 = this.ratio;
                    int limit2 = this.limit;
                    return PlotVizAKt.panelCompare(entries, enabled, panel, labels, ratio2, limit2, composer, intValue);
                }
            default:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    float ratio2 = this.ratio;
                    int limit2 = this.limit;
                    return PlotVizAKt.panelSummary(entries, enabled, panel, labels, ratio2, limit2, composer, intValue);
                }
        }
    }
}
