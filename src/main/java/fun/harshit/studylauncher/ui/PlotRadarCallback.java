/*
 * Unlike the selector classes alongside it, it has one fixed target, and its int field travels to
 * that target as data rather than choosing a branch.
 */
package fun.harshit.studylauncher.ui;

import runtime.ColorState;
import runtime.MutableState;
import style.AxisStyle;

/** Deferred call of {@link PlotVizBKt#s} with the captured values followed by the
 *  argument given to {@code invoke}. */
public final class PlotRadarCallback implements functions.OneArgFunction {
    public final AxisStyle chart;
    public final VizBRadarData radarData;
    public final double scale;
    public final String label;
    public final double minValue;
    public final double maxValue;
    public final ColorState palette;
    public final MutableState theme;
    public final int caseIndex;

    /**
     * Assigns all nine parameters directly; the doubles and the int are copied by value, the
     * objects are kept as shared references.
     */
    public PlotRadarCallback(int caseIndex, AxisStyle chart, VizBRadarData radarData, double scale, String label, double minValue, double maxValue, ColorState palette, MutableState theme) {
        this.caseIndex = caseIndex;
        this.chart = chart;
        this.radarData = radarData;
        this.scale = scale;
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.palette = palette;
        this.theme = theme;
    }

    @Override
    public Object invoke(Object continuation) {
        // caseIndex goes in first, ahead of the eight captured values in constructor order; the
        // argument must be a CoroutineContinuation or the cast throws ClassCastException.
        return PlotVizBKt.s(caseIndex, chart, radarData, scale, label, minValue, maxValue, palette, theme, (coroutines.CoroutineContinuation) continuation);
    }
}
