/*
 * Binds a fraction, a duration and either a List or a Double, so a later invoke(obj) can call
 * IntelChartsKt with obj cast to r0.f_2. The List constructor sets selector 0 for drawSparkBars.
 * The Double constructor sets 1, which reaches drawBarFill through the default branch.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ChartLambda2 implements W4.c_2 {
    // picks the call made by invoke()
    public final int selector;
    /**
     * Holds either the List or the boxed Double, and each branch casts it back to its own type.
     */
    public final Object values;
    public final double fraction;
    public final long durationMs;

    public ChartLambda2(double fraction, long durationMs, Double values) {
        this.selector = 1;
        this.fraction = fraction;
        this.durationMs = durationMs;
        this.values = values;
    }

    public ChartLambda2(List values, double fraction, long durationMs) {
        this.selector = 0;
        this.values = values;
        this.fraction = fraction;
        this.durationMs = durationMs;
    }

    @Override // W4.c_2
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return IntelChartsKt.drawSparkBars((List) this.values, this.fraction, this.durationMs, (r0.f_2) obj);
            default:
                return IntelChartsKt.drawBarFill(this.fraction, this.durationMs, (Double) this.values, (r0.f_2) obj);
        }
    }
}
