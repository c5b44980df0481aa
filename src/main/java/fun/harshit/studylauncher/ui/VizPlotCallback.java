/*
 * Holds a VizABox and a VizAXY. Invoke unboxes its Double argument and passes it with both to
 * PlotVizAKt.xAxisLabel when variant is 0, or to yAxisLabel otherwise; a null argument throws on
 * unboxing.
 */
package fun.harshit.studylauncher.ui;

public final class VizPlotCallback implements W4.c_2 {
    public final int variant;
    public final VizABox box;
    public final VizAXY axes;

    public VizPlotCallback(VizABox box, VizAXY axes, int variant) {
        this.variant = variant;
        this.box = box;
        this.axes = axes;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.variant;
        Double value = (Double) obj;
        switch (i) {
            case 0: return PlotVizAKt.xAxisLabel(this.box, this.axes, value.doubleValue());
            default: return PlotVizAKt.yAxisLabel(this.box, this.axes, value.doubleValue());
        }
    }
}
