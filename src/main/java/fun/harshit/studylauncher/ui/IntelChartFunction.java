/*
 * Captures a name, two bounding values, a scale and a label flag. On each one-argument call, it
 * passes them with the given DialogState to forestRowDescription and returns that result.
 */
package fun.harshit.studylauncher.ui;

import functions.OneArgFunction;
import node.DialogState;

public final class IntelChartFunction implements OneArgFunction {

    public final String name;
    public final double startValue;
    public final double endValue;
    public final double scale;
    public final boolean showLabels;

    public IntelChartFunction(
            String name,
            double startValue,
            double endValue,
            double scale,
            boolean showLabels
    ) {
        this.name = name;
        this.startValue = startValue;
        this.endValue = endValue;
        this.scale = scale;
        this.showLabels = showLabels;
    }

    @Override
    public final Object invoke(final Object p0) {
        // The argument is cast to DialogState, so any other object type raises ClassCastException
        // before forestRowDescription runs.
        return IntelChartsKt.forestRowDescription(
                name,
                startValue,
                endValue,
                scale,
                showLabels,
                (DialogState) p0
        );
    }
}
