/*
 * Adapts one of two chart interactions to a one-argument invoke. Mode 0 treats the argument as an
 * o0.e_2 and passes it, with the stored A0.G_2, the scale and three W.o1 values, to
 * seekEquityIndex. Mode 1 unboxes the argument as a Float drag amount and passes it, with the
 * scale and four states, to MarketsKt.onChartDrag.
 */
package fun.harshit.studylauncher.ui;

// The origin and state fields hold different types depending on which constructor set the mode.
public final class FloatChartRouter implements W4.c_2 {
    public final float scale;
    public final int mode;
    public final Object origin;
    public final W.o1 first;
    public final W.o1 second;
    public final W.o1 third;

    /**
     * Sets mode 1: origin and first hold W.e0_2 values and second and third hold W.i0_2 values,
     * which the default branch casts back to.
     */
    public FloatChartRouter(float f, W.e0_2 floatState, W.e0_2 floatState2, W.i0_2 mutableState, W.i0_2 mutableState2) {
        this.mode = 1;
        this.scale = f;
        this.origin = floatState;
        this.first = floatState2;
        this.second = mutableState;
        this.third = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                o0.e_2 scope = (o0.e_2) obj;
                W.o1 colorState = this.first;
                W.o1 colorState2 = this.second;
                return DsExtraPaperKt$PaperEquityChart$3$1.seekEquityIndex((A0.G_2) this.origin, this.scale, colorState, colorState2, this.third, scope);
            default:
                // A null or non-Float argument throws here, before onChartDrag runs.
                float floatValue = ((Float) obj).floatValue();
                W.i0_2 mutableState = (W.i0_2) this.second;
                W.i0_2 mutableState2 = (W.i0_2) this.third;
                return MarketsKt.onChartDrag(this.scale, (W.e0_2) this.origin, (W.e0_2) this.first, mutableState, mutableState2, floatValue);
        }
    }

    /**
     * Sets mode 0 and stores the chart in origin, so the mode 0 branch can cast it back to A0.G_2.
     */
    public FloatChartRouter(A0.G_2 chart, float f, W.o1 colorState, W.o1 colorState2, W.o1 colorState3) {
        this.mode = 0;
        this.origin = chart;
        this.scale = f;
        this.first = colorState;
        this.second = colorState2;
        this.third = colorState3;
    }
}
