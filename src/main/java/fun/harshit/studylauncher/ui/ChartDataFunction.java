/*
 * Captures two doubles, a timestamp and a scale so that a later one-argument call can pass them,
 * together with the continuation it receives, to drawForestMarkers.
 */
package fun.harshit.studylauncher.ui;

import drawing.CoroutineContinuation;
import functions.OneArgFunction;

public final class ChartDataFunction implements OneArgFunction {

    public final long timestamp;
    public final double startValue;
    public final double endValue;
    public final double scale;

    /**
     * Parameter order differs from call order: the timestamp is third here but first in the
     * drawForestMarkers call. Callers must therefore pass the start and end values before it.
     */
    public ChartDataFunction(
            double startValue,
            double endValue,
            long timestamp,
            double scale
    ) {
        this.timestamp = timestamp;
        this.startValue = startValue;
        this.endValue = endValue;
        this.scale = scale;
    }

    @Override
    public final Object invoke(final Object p0) {
        return IntelChartsKt.drawForestMarkers(
                timestamp,
                startValue,
                endValue,
                scale,
                (CoroutineContinuation) p0
        );
    }
}
