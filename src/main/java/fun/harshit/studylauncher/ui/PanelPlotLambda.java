package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;
import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

/**
 * Composable body drawing a plot panel, called with (composer, changed flags).
 * The data is a List for kinds 0 and 1 and a PData for the panel chart.
 */
public final class PanelPlotLambda implements W4.e_2 {
    public final int kind;  // 0 = oscillatorPlot, 1 = geoPlot, otherwise panelChart
    public final PPanel panel;
    public final Object data;
    public final float scale;
    public final int count;

    public PanelPlotLambda(PPanel panel, PData data, float scale, int count) {
        // This overload fixes kind at 2, so the PData cast in the default branch always matches
        // what was stored.
        this.kind = 2;
        this.panel = panel;
        this.data = data;
        this.scale = scale;
        this.count = count;
    }

    /**
     * Pass only kind 0 or 1 here. Any other kind sends the List to the default branch, where the
     * cast to PData throws ClassCastException for an ordinary list.
     */
    public PanelPlotLambda(List data, PPanel panel, float scale, int count, int kind) {
        this.kind = kind;
        this.data = data;
        this.panel = panel;
        this.scale = scale;
        this.count = count;
    }

    @Override
    public Object invoke(Object composer, Object flag) {
        W.o_2 c = (W.o_2) composer;
        int f = (Integer) flag;
        switch (kind) {
            case 0: return PlotVizAKt.oscillatorPlot((List) data, panel, scale, count, c, f);
            case 1: return PlotVizAKt.geoPlot((List) data, panel, scale, count, c, f);
            // The panel chart takes panel before data, the reverse of the two list plots.
            default: return PlotUiKt.panelChart(panel, (PData) data, scale, count, c, f);
        }
    }
}
