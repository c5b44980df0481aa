/*
 * Captures a value, a time and four more doubles at construction; each invoke passes all six
 * unchanged, in field order, with the incoming argument cast to r0.f_2, to
 * IntelChartsKt.drawHitMarker, and returns that call's result.
 */
package fun.harshit.studylauncher.ui;

public final class PriceBarChartCallback implements W4.c_2 {
    public final double value;
    public final long time;
    public final double first;
    public final double second;
    public final double third;
    public final double fourth;

    @Override
    public final Object invoke(Object arg) {
        double value = this.value;
        long time = this.time;
        return IntelChartsKt.drawHitMarker(value, time, this.first, this.second, this.third, this.fourth, (r0.f_2) arg);
    }

    public PriceBarChartCallback(double value, long time, double first, double second, double third, double fourth) {
        this.value = value;
        this.time = time;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
