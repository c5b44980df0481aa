/*
 * Stores a plot, a scale, an id, a state object and two ints, and on each two-argument invoke
 * forwards them with the composer and int from the arguments. The first constructor fixes kind 2
 * and stores a W4.a_2 plot and a W4.e_2 state for IslandPillKt.renderRing. The second constructor
 * stores a PaperPlot and an i0.q_2 with a caller-given kind: 0 for miniLineUpdate, 1 for
 * miniLineChart.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperPlot;
import fun.harshit.studylauncher.island.IslandPillKt;

public final class PlotBiDispatch implements W4.e_2 {
    public final int kind;
    /**
     * A PaperPlot for kinds 0 and 1, and a W4.a_2 for kind 2. Invoke casts it back according to
     * kind.
     */
    public final Object plot;
    public final float scale;
    public final long id;
    /**
     * An i0.q_2 for kinds 0 and 1, and a W4.e_2 for kind 2.
     */
    public final Object state;
    public final int flags;
    public final int extra;

    public PlotBiDispatch(W4.a_2 plot, float scale, long id, W4.e_2 state, int flags, int extra) {
        kind = 2;
        this.plot = plot;
        this.scale = scale;
        this.id = id;
        this.state = state;
        this.flags = flags;
        this.extra = extra;
    }

    /**
     * Expects kind 0 or 1. Any other value reaches the default branch, whose casts assume the
     * first constructor's types.
     */
    public PlotBiDispatch(PaperPlot plot, long id, i0.q_2 state, float scale, int flags, int extra, int kind) {
        this.kind = kind;
        this.plot = plot;
        this.id = id;
        this.state = state;
        this.scale = scale;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    int flags = this.flags;
                    int extra = this.extra;
                    // The line charts take the values as plot, id, state, scale. renderRing takes
                    // them as plot, scale, id, state.
                    return DsExtraPaperKt.miniLineUpdate((PaperPlot) plot, id, (i0.q_2) state, scale, flags,
                            extra, composer, intValue);
                }
            case 1:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    int flags = this.flags;
                    int extra = this.extra;
                    return DsExtraPaperKt.miniLineChart((PaperPlot) plot, id, (i0.q_2) state, scale, flags,
                            extra, composer, intValue);
                }
            // Any kind other than 0 or 1 lands here, and the first constructor always yields kind
            // 2.
            default:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    int flags = this.flags;
                    int extra = this.extra;
                    return IslandPillKt.renderRing((W4.a_2) plot, scale, id, (W4.e_2) state,
                            flags, extra, composer, intValue);
                }
        }
    }
}
