/*
 * Holds one Merged record and a store, and when invoked with no arguments runs one of two
 * FinanceReviewSettings calls on them: toggleOwnTransfer for case 0, and unlinkRefund for every
 * other number.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.Merged;

public final class FinanceMergedThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final f0_2 store;
    public final Merged merged;

    /**
     * Any caseIndex other than 0, including negative values, selects unlinkRefund.
     */
    public FinanceMergedThunk(
            Merged merged,
            f0_2 store,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.store = store;
        this.merged = merged;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: { // FinanceReviewKt$FinanceReviewSettings$1$2$2
                return FinanceReviewKt$FinanceReviewSettings$1$2$2.toggleOwnTransfer(merged, store);
            }
            default: { // FinanceReviewKt$FinanceReviewSettings$1$2$2
                return FinanceReviewKt$FinanceReviewSettings$1$2$2.unlinkRefund(merged, store);
            }
        }
    }
}
