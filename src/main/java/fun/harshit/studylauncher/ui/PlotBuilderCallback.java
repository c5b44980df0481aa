/*
 * Holds eleven values fixed at construction; each invoke reuses that same set, so repeated calls
 * pass identical arguments apart from the continuation.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

import style.AxisStyle;
import style.TextStyle;

/** Deferred call of {@link DsExtraPaperKt#p} with the captured values followed by the
 *  argument given to {@code invoke}. */
public final class PlotBuilderCallback implements functions.OneArgFunction {
    public final List values;
    public final int minValue;
    public final int maxValue;
    public final float extras;
    public final int count;
    public final AxisStyle axis;
    public final TextStyle style;
    public final Integer tag;
    public final List chart;
    public final List title;
    public final String label;

    /**
     * Stores the references as given without checks; the lists are not copied here, so changes
     * made to them before invoke are what p receives.
     */
    public PlotBuilderCallback(
            List values, int minValue, int maxValue, float extras, int count, AxisStyle axis,
            TextStyle style, Integer tag, List chart, List title, String label) {
        this.values = values;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.extras = extras;
        this.count = count;
        this.axis = axis;
        this.style = style;
        this.tag = tag;
        this.chart = chart;
        this.title = title;
        this.label = label;
    }

    @Override
    public Object invoke(Object continuation) {
        // The argument is cast to CoroutineContinuation and appended last; any other type throws
        // ClassCastException, and whatever p returns goes back unchanged.
        return DsExtraPaperKt.p(
                values, minValue, maxValue, extras, count, axis, style,
                tag, chart, title, label, (coroutines.CoroutineContinuation) continuation);
    }
}
