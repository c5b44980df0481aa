/*
 * Holds a PData value, a title, a size and a flag word. On invoke(composer, changed) it calls one
 * of six PlotVizBKt draw methods chosen by kind: 0 drawFunnel, 1 drawScatter, 2 drawHistogram, 3
 * drawBoxPlot, 4 drawArea, and any other value drawRadar. Each branch casts the composer argument
 * and unboxes the Integer argument before forwarding, so all six calls share the same argument
 * shape.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;

public final class PlotVizLambda4 implements W4.e_2 {
    public final int kind;
    public final PData data;
    public final String title;
    public final float size;
    /**
     * Forwarded as the flag word just ahead of the composer. Unlike the invoke argument, it is
     * fixed at construction.
     */
    public final int changed;

    public PlotVizLambda4(PData pData, String str, float size, int changed, int kind) {
        this.kind = kind;
        this.data = pData;
        this.title = str;
        this.size = size;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return PlotVizBKt.drawFunnel(this.data, this.title, this.size, this.changed, composer, intValue);
            }
            case 1: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return PlotVizBKt.drawScatter(this.data, this.title, this.size, this.changed, composer, intValue);
            }
            case 2: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return PlotVizBKt.drawHistogram(this.data, this.title, this.size, this.changed, composer, intValue);
            }
            case 3: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return PlotVizBKt.drawBoxPlot(this.data, this.title, this.size, this.changed, composer, intValue);
            }
            case 4: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return PlotVizBKt.drawArea(this.data, this.title, this.size, this.changed, composer, intValue);
            }
            // Any kind outside 0 to 4 draws the radar, so an out-of-range kind renders that plot
            // instead of throwing.
            default: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return PlotVizBKt.drawRadar(this.data, this.title, this.size, this.changed, composer, intValue);
            }
        }
    }
}
