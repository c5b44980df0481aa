/*
 * Bundles the chart ranges, the step, offset and scale, the x and y sample arrays and a threshold,
 * then hands them all unchanged to ChartsKt.invoke$drawDensityLayers each time invoke runs, with
 * the single argument cast to r0.f_2 and passed last.
 */
package fun.harshit.studylauncher.ui;

public final class ChartDataLambda implements W4.c_2 {
    public final double minValue;
    public final double maxValue;
    public final long count;
    public final double step;
    public final long offset;
    public final double scale;
    /**
     * The constructor keeps the array references it is given, so later writes to those arrays by
     * the caller show up in the next invoke.
     */
    public final double[] xValues;
    public final double[] yValues;
    public final double threshold;

    public ChartDataLambda(double minValue, double maxValue, long count, double step, long offset, double scale, double[] xValues, double[] yValues, double threshold) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.count = count;
        this.step = step;
        this.offset = offset;
        this.scale = scale;
        this.xValues = xValues;
        this.yValues = yValues;
        this.threshold = threshold;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not an r0.f_2 fails here with ClassCastException, before the drawing
        // call is reached.
        r0.f_2 scope = (r0.f_2) obj;
        double[] xValues = this.xValues;
        double[] yValues = this.yValues;
        return ChartsKt.invoke$drawDensityLayers(this.minValue, this.maxValue, this.count, this.step, this.offset, this.scale, xValues, yValues, this.threshold, scope);
    }
}
