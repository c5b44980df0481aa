/*
 * Holds a subject object, a size and two integer flag words. On invoke(composer, changed) it casts
 * the two arguments and forwards everything to one chart entry on ChartsKt or to
 * DsControlsKt.invokeDsDivider, chosen by kind. The subject is typed Object because its expected
 * type depends on the branch: kinds 0 to 3 cast it to List and the default branch casts it to
 * i0.q_2. The stored changed and defaults fields travel beside the invoke argument, so each call
 * gets both the fixed flags and the per-call integer.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsControlsKt;

import java.util.List;

public final class ChartDrawLambda implements W4.e_2 {
    public final int kind;
    public final Object subject;
    public final float size;
    public final int changed;
    public final int defaults;

    public ChartDrawLambda(Object subject, float size, int changed, int defaults, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.size = size;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                W.o_2 composer = (W.o_2) composerArg;
                // The second argument is unboxed from Integer, so a null or non-Integer value
                // throws here before any chart code runs.
                int intValue = (Integer) changedArg;
                return ChartsKt.heatmapEntry((List) this.subject, this.size, this.changed, this.defaults, composer, intValue);
            }
            case 1: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return ChartsKt.barChartEntry((List) this.subject, this.size, this.changed, this.defaults, composer, intValue);
            }
            case 2: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return ChartsKt.lineChartEntry((List) this.subject, this.size, this.changed, this.defaults, composer, intValue);
            }
            case 3: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return ChartsKt.sparklineEntry((List) this.subject, this.size, this.changed, this.defaults, composer, intValue);
            }
            // Every kind outside 0 to 3 lands here, and a subject that is not an i0.q_2 makes the
            // cast throw ClassCastException.
            default: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return DsControlsKt.invokeDsDivider((i0.q_2) this.subject, this.size, this.changed, this.defaults, composer, intValue);
            }
        }
    }
}
