/*
 * Defers a call whose composer and changed-flag integer arrive at invoke time and are combined
 * with captured values. Variants 0 and 1 draw a treemap or a plot panel from a PData, a label, a
 * list and a size. Every other variant draws ClarityAvatar. The changed flags captured at
 * construction are passed alongside the ones supplied later, so the target receives both.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsClarityComponentsKt;
import fun.harshit.studylauncher.data.PData;

import java.util.List;

public final class PlotClarityFunction implements W4.e_2 {
    public final int variant;
    public final Object subject;
    public final String label;
    public final Object extra;
    public final float size;
    public final int changedFlags;

    /**
     * Used for variants 0 and 1; the list is stored in extra, and those branches cast it back to
     * List.
     */
    public PlotClarityFunction(PData pData, String label, List list, float size, int changedFlags, int variant) {
        this.variant = variant;
        this.subject = pData;
        this.label = label;
        this.extra = list;
        this.size = size;
        this.changedFlags = changedFlags;
    }

    /**
     * Sets variant 2, storing the second string in subject and the modifier in extra; invoke's
     * default branch casts them back to those types.
     */
    public PlotClarityFunction(String label, String subject, float size, i0.q_2 modifier, int changedFlags) {
        this.variant = 2;
        this.label = label;
        this.subject = subject;
        this.size = size;
        this.extra = modifier;
        this.changedFlags = changedFlags;
    }

    @Override // W4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                return PlotVizBKt.drawTreemap((PData) this.subject, this.label, (List) this.extra, this.size, this.changedFlags, (W.o_2) composerArg, ((Integer) changedArg).intValue());
            case 1:
                return PlotVizBKt.drawPlotPanel((PData) this.subject, this.label, (List) this.extra, this.size, this.changedFlags, (W.o_2) composerArg, ((Integer) changedArg).intValue());
            default:
                return DsClarityComponentsKt.ClarityAvatar(this.label, (String) this.subject, this.size, (i0.q_2) this.extra, this.changedFlags, (W.o_2) composerArg, ((Integer) changedArg).intValue());
        }
    }
}
