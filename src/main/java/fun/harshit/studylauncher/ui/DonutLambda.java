/*
 * Captures every argument of PlotVizBKt$vizBDonut$2$1.drawDonut except the last, which invoke(obj)
 * supplies by casting obj to r0.f_2. There is no selector, so every call goes to drawDonut with
 * the same six captured values.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import java.util.List;

public final class DonutLambda implements W4.c_2 {
    public final List vectors;
    /**
     * A single double value, passed second to drawDonut.
     */
    public final double weights;
    public final W.o1 modifier;
    public final P0.S_2 sortedTasks;
    public final String horizonYears;
    public final f0_2 sim;

    public DonutLambda(List vectors, double weights, W.o1 modifier, P0.S_2 sortedTasks, String horizonYears, f0_2 sim) {
        this.vectors = vectors;
        this.weights = weights;
        this.modifier = modifier;
        this.sortedTasks = sortedTasks;
        this.horizonYears = horizonYears;
        this.sim = sim;
    }

    @Override // W4.c_2
    public final Object invoke(Object obj) {
        return PlotVizBKt$vizBDonut$2$1.drawDonut(this.vectors, this.weights, this.modifier, this.sortedTasks, this.horizonYears, this.sim, (r0.f_2) obj);
    }
}
