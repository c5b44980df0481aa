/*
 * Captures a list, scale, time bounds, width, label and two ints, and on invoke forwards them to
 * one of two ChartsKt density-plot functions, chosen by kind. The composer argument and the
 * unboxed Integer flags are appended after the captured values, and the function's result is
 * returned as is. The same captured values, in the same order, feed both targets, so one instance
 * shape serves both.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ChartLambda implements W4.e_2 {
    // Selects which chart body this instance runs.
    public final int kind;
    public final List list;
    public final double scale;
    public final long start;
    public final long end;
    public final float width;
    public final String label;
    public final int first;
    public final int second;

    public ChartLambda(List list, double scale, long start, long end, float width, String label, int first, int second, int kind) {
        this.kind = kind;
        this.list = list;
        this.scale = scale;
        this.start = start;
        this.end = end;
        this.width = width;
        this.label = label;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        // kind 0 calls invoke$densityPlotEntry. Every other value, for example 1 or -1, falls to
        // the default and calls invoke$densityPlotWrapper.
        int i = this.kind;
        W.o_2 composer = (W.o_2) obj;
        switch (i) {
            case 0: {
                // flags must be a non-null Integer: a null fails on intValue with
                // NullPointerException, and any other type fails the cast.
                int intValue = ((Integer) flags).intValue();
                Object invoke$densityPlotEntry = ChartsKt.invoke$densityPlotEntry(this.list, this.scale, this.start, this.end, this.width, this.label, this.first, this.second, composer, intValue);
                return invoke$densityPlotEntry;
            }
            default: {
                int intValue = ((Integer) flags).intValue();
                Object invoke$densityPlotWrapper = ChartsKt.invoke$densityPlotWrapper(this.list, this.scale, this.start, this.end, this.width, this.label, this.first, this.second, composer, intValue);
                return invoke$densityPlotWrapper;
            }
        }
    }
}
