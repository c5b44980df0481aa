/*
 * Captures a float, a long and a W.o1. On invoke it casts its single argument to r0.f_2 and
 * forwards all four values, either to HomeKt.progressRing when kind is 0 or to PlotUiKt.rankView
 * otherwise.
 */
package fun.harshit.studylauncher.ui;

public final class FloatPlotLambda implements W4.c_2 {
    public final int kind;
    public final float size;
    public final long time;
    public final W.o1 shape;

    /**
     * The two constructors differ only in parameter order, and that order sets kind. This one sets
     * 0 for progressRing, and the other sets 1 for rankView.
     */
    public FloatPlotLambda(float f, W.o1 colorState, long l) {
        this.kind = 0;
        this.size = f;
        this.shape = colorState;
        this.time = l;
    }

    public FloatPlotLambda(float f, long l, W.o1 colorState) {
        this.kind = 1;
        this.size = f;
        this.time = l;
        this.shape = colorState;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                r0.f_2 coroutineContinuation = (r0.f_2)object;
                return PlotUiKt.rankView(this.size, this.time, this.shape, coroutineContinuation);
            }
            case 0: 
        }
        r0.f_2 coroutineContinuation = (r0.f_2)object;
        return HomeKt.progressRing(this.size, this.time, this.shape, coroutineContinuation);
    }
}
