/*
 * Wraps one of two plot calls behind a single-argument invoke. Kind 0 casts the argument to VizAS
 * and calls drawVizPlot with the captured double, list and panel. Any other kind unboxes an
 * Integer and calls vizItemAt.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class PlotVizLambda implements W4.c_2 {
    public final int kind;
    public final Object data;
    public final PPanel panel;
    public final double value;

    /**
     * The constructor chosen sets kind: this one stores a VizATl and sets 1, and the other stores
     * a List and sets 0. Through these two constructors, the type of data always matches the
     * branch that reads it.
     */
    public PlotVizLambda(VizATl vizATl, PPanel pPanel, double d) {
        this.kind = 1;
        this.data = vizATl;
        this.panel = pPanel;
        this.value = d;
    }

    public PlotVizLambda(double d, List list, PPanel pPanel) {
        this.kind = 0;
        this.value = d;
        this.data = list;
        this.panel = pPanel;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                int n = (Integer)object;
                return PlotVizAKt.vizItemAt((VizATl)this.data, this.panel, this.value, n);
            }
            case 0: 
        }
        VizAS vizAS = (VizAS)object;
        List list = (List)this.data;
        return PlotVizAKt.drawVizPlot(this.value, list, this.panel, vizAS);
    }
}
