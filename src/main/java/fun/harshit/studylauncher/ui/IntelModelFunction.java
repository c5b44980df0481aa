/*
 * Captures a label, a list, a scale and a count and, when invoked with two arguments, re-runs
 * IntelModelUiKt.valueBarChart for kind 0 or valueTrendChart for any other kind. The four values
 * go over in constructor order, followed by the invoke arguments.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

/** Recomposition lambda for the labelled value charts; {@code kind} selects which one is re-run. */
public final class IntelModelFunction implements W4.e_2 {
    /**
     * Kind is the last parameter and only chooses the target; it is not passed on.
     */
    public IntelModelFunction(String label, List values, double scale, int count, int kind) {
        this.kind = kind;
        this.label = label;
        this.values = values;
        this.scale = scale;
        this.count = count;
    }

    public final int count;
    public final double scale;
    public final String label;
    public final int kind;
    public final List values;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                W.o_2 composer = (W.o_2) obj;
                int changed = (Integer) obj2;
                return IntelModelUiKt.valueBarChart(this.label, this.values, this.scale, this.count, composer, changed);
            default:
                W.o_2 composer2 = (W.o_2) obj;
                int changed2 = (Integer) obj2;
                return IntelModelUiKt.valueTrendChart(this.label, this.values, this.scale, this.count, composer2, changed2);
        }
    }
}
