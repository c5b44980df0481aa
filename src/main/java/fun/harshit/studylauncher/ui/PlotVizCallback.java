/*
 * Replays a plot's data, label, optional bounds, scale and step count into PlotVizBKt when invoked
 * with two arguments. Kind 0 selects restartPlotVizBody, and every other kind selects
 * restartPlotVizPanel, with identical arguments in both cases.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;

public final class PlotVizCallback implements W4.e_2 {
    public final int kind;
    public final PData data;
    public final String label;
    /**
     * Both bounds are boxed Doubles, so either may be null, and each is forwarded exactly as
     * stored.
     */
    public final Double minValue;
    public final Double maxValue;
    public final float scale;
    public final int steps;

    public PlotVizCallback(PData data, String label, Double minValue, Double maxValue, float scale, int steps, int i) {
        this.kind = i;
        this.data = data;
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.scale = scale;
        this.steps = steps;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The casts run before the switch, so a bad argument type fails the same way for both
        // kinds.
        W.o_2 composer = (W.o_2) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return PlotVizBKt.restartPlotVizBody(this.data, this.label, this.minValue, this.maxValue, this.scale, this.steps, composer, changed);
            default:
                return PlotVizBKt.restartPlotVizPanel(this.data, this.label, this.minValue, this.maxValue, this.scale, this.steps, composer, changed);
        }
    }
}
