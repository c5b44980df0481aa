/*
 * Bundles plot data, a label, optional lower and upper bounds, a list, a size and a flag word. On
 * invoke it hands all of them, with the composer and the unboxed change value, to PrimaryPlot for
 * kind 0 or SecondaryPlot for any other kind. Both targets take the identical argument list, so
 * kind is the only thing that differs between the two routes.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;

import java.util.List;

/* Composable restart callback for one of two plot variants. */
public final class PlotVizFunction3 implements W4.e_2 {
    public final int kind;

    public final PData data;

    public final String label;

    /**
     * Boxed Double, so a null bound is passed through to the plot function as is, without being
     * unboxed here.
     */
    public final Double lowerValue;

    public final Double upperValue;

    public final List items;

    public final float size;

    public final int flags;

    /**
     * Kind comes last and is not range-checked; every value except 0 selects SecondaryPlot.
     */
    public PlotVizFunction3(PData data, String label, Double lowerValue, Double upperValue, List items, float size, int flags, int kind) {
        this.kind = kind;
        this.data = data;
        this.label = label;
        this.lowerValue = lowerValue;
        this.upperValue = upperValue;
        this.items = items;
        this.size = size;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The change value is unboxed as Integer, so a null argument throws NullPointerException
        // before either plot is called.
        int kind = this.kind;
        switch (kind) {
            case 0:
                return PlotVizBKt.PrimaryPlot(
                        (PData)this.data,
                        (String)this.label,
                        (Double)this.lowerValue,
                        (Double)this.upperValue,
                        (List)this.items,
                        this.size,
                        this.flags,
                        (W.o_2)composer,
                        ((Integer)changed).intValue()
                );
            default:
                return PlotVizBKt.SecondaryPlot(
                        (PData)this.data,
                        (String)this.label,
                        (Double)this.lowerValue,
                        (Double)this.upperValue,
                        (List)this.items,
                        this.size,
                        this.flags,
                        (W.o_2)composer,
                        ((Integer)changed).intValue()
                );
        }
    }
}
