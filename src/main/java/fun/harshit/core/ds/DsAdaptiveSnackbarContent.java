/*
 * Holds one set of call arguments and replays them when invoked with a composer and an integer:
 * caseIndex 0 calls DsAdaptiveKt.dsAdaptiveGrid, and any other value calls
 * DsSnackbarKt.providerContent.
 */
package fun.harshit.core.ds;

import i0.q_2;

/** Restart lambdas of the adaptive layout and the snackbar; {@code caseIndex} picks the one to call. */
public final class DsAdaptiveSnackbarContent implements W4.e_2 {
    /**
     * Any value other than 0 reaches the snackbar branch, so the switch has no unhandled index.
     */
    public final int caseIndex;
    public final q_2 modifier;
    public final float width;
    /**
     * Declared as J4.f_2, but invoke casts it to W4.f_2 for case 0 and to W4.e_2 otherwise; a
     * value of the wrong type for its index fails with ClassCastException at invoke, not at
     * construction.
     */
    public final J4.f_2 content;
    public final int changedFlags;
    public final int defaultFlags;

    public DsAdaptiveSnackbarContent(q_2 modifier, float width, J4.f_2 content, int changedFlags, int defaultFlags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.modifier = modifier;
        this.width = width;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object forceArg) {
        W.o_2 composer = (W.o_2) composerArg;
        // Unboxing throws NullPointerException for a null argument and ClassCastException for one
        // that is not an Integer.
        int force = (Integer) forceArg;
        switch (this.caseIndex) {
            case 0:
                return DsAdaptiveKt.dsAdaptiveGrid(this.modifier, this.width, (W4.f_2) this.content, this.changedFlags, this.defaultFlags, composer, force);
            default:
                return DsSnackbarKt.providerContent(this.modifier, this.width, (W4.e_2) this.content, this.changedFlags, this.defaultFlags, composer, force);
        }
    }
}
