/*
 * Holds a list and a selector and, when invoked with one argument, passes the list first and the
 * argument second to one of three functions. Kinds 0 and 1 cast the argument to r0.f_2, and any
 * other kind casts it to A.y_2.
 */
package fun.harshit.studylauncher.ui;

import java.util.ArrayList;

/** Single-argument lambda over a captured list; {@code kind} selects the target. */
public final class ListFunction implements W4.c_2 {
    public ListFunction(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    public final int kind;
    public final ArrayList items;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return BacktestUiKt$AnalysisPanels$7.drawRollingCurve(this.items, (r0.f_2) obj);
            case 1:
                return StudyExtrasKt$CodeforcesCard$2.drawRatingChart(this.items, (r0.f_2) obj);
            default:
                return NovaKt.notificationItems(this.items, (A.y_2) obj);
        }
    }
}
