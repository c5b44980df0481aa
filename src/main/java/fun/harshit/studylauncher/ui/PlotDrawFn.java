/*
 * Captures plot data, a label, a boxed Double value, a float scale and a count. On invoke it
 * passes them, with the composer and change bits, to one of two gauge drawers in PlotVizBKt:
 * drawProgressGauge for index 0 and drawProgressGaugeSmall for any other index. The Double is
 * forwarded without unboxing, so a null value reaches the drawer as null.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;

public final class PlotDrawFn implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final PData data;
    public final String label;
    public final Double value;
    public final float scale;
    public final int count;

    public PlotDrawFn(PData data, String label, Double value, float scale, int count, int index) {
        this.index = index;
        this.data = data;
        this.label = label;
        this.value = value;
        this.scale = scale;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (index) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) composerArg;
                    // A null changedArg throws NullPointerException on unboxing before the drawer
                    // is reached.
                    int changed = (Integer) changedArg;
                    float scale = this.scale;
                    int count = this.count;
                    return PlotVizBKt.drawProgressGauge(data, label, value, scale, count, composer, changed);
                }
            default:
                {
                    W.o_2 composer = (W.o_2) composerArg;
                    int changed = (Integer) changedArg;
                    float scale = this.scale;
                    int count = this.count;
                    return PlotVizBKt.drawProgressGaugeSmall(data, label, value, scale, count, composer, changed);
                }
        }
    }
}
