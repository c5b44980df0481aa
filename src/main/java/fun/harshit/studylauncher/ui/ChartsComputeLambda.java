/*
 * Holds every input drawScatterPoints needs apart from the f_2 it receives at call time, so the
 * points can be drawn later from a single-argument invoke. Each invoke passes the nine stored
 * values in the order the constructor took them, then the cast argument, and returns the helper's
 * result.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.c_2;
import r0.f_2;

import java.util.List;

public final class ChartsComputeLambda implements c_2 {
    public final long duration;
    public final long endTime;
    public final double maxValue;
    public final double minValue;
    public final i0_2 range;
    public final double scale;
    public final List series;
    public final long startTime;
    public final long stepTime;

    /**
     * Parameters map to fields by position only, so swapping two arguments of the same type, such
     * as the start and end times, compiles but changes what drawScatterPoints receives.
     */
    public ChartsComputeLambda(double d, List list, double d2, double d3, long j, long j2, i0_2 mutableState, long j3, long j4) {
        this.scale = d;
        this.series = list;
        this.minValue = d2;
        this.maxValue = d3;
        this.startTime = j;
        this.endTime = j2;
        this.range = mutableState;
        this.stepTime = j3;
        this.duration = j4;
    }

    @Override
    public final Object invoke(Object obj) {
        double d = this.scale;
        List list = this.series;
        double d2 = this.minValue;
        double d3 = this.maxValue;
        long j = this.startTime;
        long j2 = this.endTime;
        return ChartsKt.drawScatterPoints(d, list, d2, d3, j, j2, this.range, this.stepTime, this.duration, (f_2) obj);
    }
}
