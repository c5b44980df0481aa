/*
 * Replays a call that takes the stored modifier, content, changedFlags and defaultFlags followed
 * by a composer and an integer. caseIndex 0 calls DsAdaptiveKt.dsPane, 1 calls
 * DsComponentsKt.chipRow, and any other value calls DsExtraDKt.redrawDsRevealColumn.
 */
package fun.harshit.core.ds;

import i0.q_2;

/** Restart lambdas of layout composables taking a modifier and content; {@code caseIndex} picks the one to call. */
public final class DsLayoutDispatcher implements W4.e_2 {
    public final int caseIndex;
    public final q_2 modifier;
    public final W4.f_2 content;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Parameters arrive in a different order from the fields, with caseIndex third and modifier
     * last, so callers must pass them in this order.
     */
    public DsLayoutDispatcher(int changedFlags, int defaultFlags, int caseIndex, W4.f_2 content, q_2 modifier) {
        this.caseIndex = caseIndex;
        this.modifier = modifier;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object forceArg) {
        W.o_2 composer = (W.o_2) composerArg;
        // Unboxing throws NullPointerException for a null argument.
        int force = (Integer) forceArg;
        switch (this.caseIndex) {
            case 0:
                return DsAdaptiveKt.dsPane(this.modifier, this.content, this.changedFlags, this.defaultFlags, composer, force);
            case 1:
                return DsComponentsKt.chipRow(this.modifier, this.content, this.changedFlags, this.defaultFlags, composer, force);
            default:
                return DsExtraDKt.redrawDsRevealColumn(this.modifier, this.content, this.changedFlags, this.defaultFlags, composer, force);
        }
    }
}
