/*
 * Holds a timestamp and one source object whose type decides which plot callback runs. Each
 * constructor sets kind to match the type it accepts, so kind and source always agree.
 */
package fun.harshit.studylauncher.ui;

import drawing.CoroutineContinuation;
import functions.OneArgFunction;
import runtime.ColorState;

import java.util.ArrayList;

/** Binds a source and a timestamp for the plot callbacks {@code statView} and {@code gaugeSlot}. */
public final class PlotFunction implements OneArgFunction {

    public final int kind;
    public final long timestamp;
    public final Object source;

    /**
     * An ArrayList source sets kind 0, which sends invoke to statView.
     */
    public PlotFunction(ArrayList source, long timestamp) {
        this.kind = 0;
        this.source = source;
        this.timestamp = timestamp;
    }

    /**
     * A ColorState source sets kind 1. invoke sends every nonzero kind to gaugeSlot.
     */
    public PlotFunction(long timestamp, ColorState source) {
        this.kind = 1;
        this.timestamp = timestamp;
        this.source = source;
    }

    @Override
    public final Object invoke(final Object p0) {
        final int kind = this.kind;
        final Object continuation = p0;
        switch (kind) {
            case 0:
                return PlotUiKt.statView((ArrayList) source, timestamp, (CoroutineContinuation) continuation);
            default:
                return PlotUiKt.gaugeSlot(timestamp, (ColorState) source, (CoroutineContinuation) continuation);
        }
    }
}
