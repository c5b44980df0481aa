/*
 * Captures the nine inputs for plotLineEntry and plotLineWrapper, and when invoked with an o_2 and
 * an Integer appends those two arguments and calls one of the helpers. Both branches pass the
 * stored fields in the same order, so the selector changes only which helper runs.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PLine;
import W.o_2;
import W4.e_2;

import java.util.List;

public final class PlotVizLambda3 implements e_2 {
    // Picks the call made by invoke().
    public final int selector;
    public final PLine line;
    public final boolean localBars;
    public final String localBarsStartDate;
    public final Double minValue;
    public final Double maxValue;
    public final List series;
    public final float strokeWidth;
    public final long timestamp;
    public final int limit;

    /**
     * The last int is the selector and the one before it becomes limit; the other parameters map
     * to fields in declared order. minValue and maxValue are boxed Double, so null is accepted and
     * forwarded unchanged.
     */
    public PlotVizLambda3(PLine pLine, boolean z, String str, Double d, Double d2, List list, float f, long j, int i, int i2) {
        this.selector = i2;
        this.line = pLine;
        this.localBars = z;
        this.localBarsStartDate = str;
        this.minValue = d;
        this.maxValue = d2;
        this.series = list;
        this.strokeWidth = f;
        this.timestamp = j;
        this.limit = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only selector 0 picks plotLineEntry; any other value reaches plotLineWrapper.
        switch (this.selector) {
            case 0:
                o_2 composer = (o_2) obj;
                // A null second argument throws NullPointerException on unboxing before
                // plotLineEntry is called, and a first argument that is not an o_2 fails the cast.
                int intValue = ((Integer) obj2).intValue();
                return PlotVizBKt.plotLineEntry(this.line, this.localBars, this.localBarsStartDate, this.minValue, this.maxValue, this.series, this.strokeWidth, this.timestamp, this.limit, composer, intValue);
            default:
                o_2 composer2 = (o_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return PlotVizBKt.plotLineWrapper(this.line, this.localBars, this.localBarsStartDate, this.minValue, this.maxValue, this.series, this.strokeWidth, this.timestamp, this.limit, composer2, intValue2);
        }
    }
}
