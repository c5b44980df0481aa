/*
 * Fixes a double threshold and compares two numbers with it. Selector 0 unboxes both arguments as
 * Double and calls compareDoubles. Any other selector unboxes Floats and calls compareFloats with
 * the same double threshold.
 */
package fun.harshit.studylauncher.touch;

public final class ThresholdCompareFunction implements functions.TwoArgFunction {
    public final int selector;
    public final double threshold;

    public ThresholdCompareFunction(double threshold, int selector) {
        this.selector = selector;
        this.threshold = threshold;
    }

    @Override
    public final Object invoke(Object t1, Object t2) {
        switch (this.selector) {
            case 0:
                double v1 = (Double) t1;
                double v2 = (Double) t2;
                return TouchCompare.compareDoubles(this.threshold, v1, v2);
            default:
                // A null argument throws NullPointerException on unboxing, in this branch as in
                // the Double one.
                float v4 = (Float) t1;
                float v5 = (Float) t2;
                return TouchCompare.compareFloats(this.threshold, v4, v5);
        }
    }
}
