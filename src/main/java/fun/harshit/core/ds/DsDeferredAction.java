/*
 * Stores an owner and two further values, and when invoked with no arguments hands them to the
 * date picker's confirmPick for caseIndex 0, or to the chip menu's selectItem for any other index.
 */
package fun.harshit.core.ds;

import W4.c_2;

/** Deferred callbacks of the date picker and the chip menu; {@code caseIndex} picks the one to run. */
public final class DsDeferredAction implements W4.a_2 {
    /**
     * Fixed by the constructor that ran: 0 for the S.O0_2 form and 1 for the W.i0_2 form.
     */
    public final int caseIndex;
    /**
     * first and second are untyped so both cases can share them; invoke casts them back to the
     * types its branch expects.
     */
    public final Object first;
    public final c_2 owner;
    public final Object second;

    public DsDeferredAction(S.O0_2 first, c_2 owner, W4.a_2 second) {
        this.caseIndex = 0;
        this.first = first;
        this.owner = owner;
        this.second = second;
    }

    public DsDeferredAction(c_2 owner, Object first, W.i0_2 second) {
        this.caseIndex = 1;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return DsControlsKt$DsDatePicker$1.confirmPick((S.O0_2) this.first, this.owner, (W4.a_2) this.second);
            default:
                return DsExtraDKt$DsChipMenu$2$3.selectItem(this.owner, this.first, (W.i0_2) this.second);
        }
    }
}
