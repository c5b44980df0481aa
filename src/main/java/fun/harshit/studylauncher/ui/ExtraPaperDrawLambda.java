/*
 * Captures two series lists, two counts, a modifier value, a height and two flag words. On invoke
 * it forwards them, with the composer argument and the unboxed Integer argument, to
 * DsExtraPaperKt. Kind 0 calls positionStepChartAgain and every other kind calls
 * positionStepChart, with the same argument list in the same order.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ExtraPaperDrawLambda implements W4.e_2 {
    public final int kind;
    public final List firstSeries;
    public final List secondSeries;
    public final int firstCount;
    public final int secondCount;
    public final i0.q_2 modifier;
    public final float height;
    public final int changed;
    public final int defaults;

    /**
     * The list references are stored directly, so later changes the caller makes to those lists
     * are seen when invoke runs.
     */
    public ExtraPaperDrawLambda(List list, List list2, int firstCount, int secondCount, i0.q_2 modifier, float height, int changed, int defaults, int kind) {
        this.kind = kind;
        this.firstSeries = list;
        this.secondSeries = list2;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.modifier = modifier;
        this.height = height;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return DsExtraPaperKt.positionStepChartAgain(this.firstSeries, this.secondSeries, this.firstCount, this.secondCount, this.modifier, this.height, this.changed, this.defaults, composer, intValue);
            }
            // Any kind other than 0, not only 1, reaches positionStepChart.
            default: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return DsExtraPaperKt.positionStepChart(this.firstSeries, this.secondSeries, this.firstCount, this.secondCount, this.modifier, this.height, this.changed, this.defaults, composer, intValue);
            }
        }
    }
}
