/*
 * Holds two Merged records and a state holder, and when invoked with no arguments applies one
 * pairwise FinanceReviewSettings call to them. Case 0 calls markBothAsOwnTransfer, and any other
 * number calls linkRefundTo, each receiving the first record, then the second, then the holder.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.Merged;

public final class MergedThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final f0_2 stateHolder;
    public final Merged mergedFirst;
    public final Merged mergedSecond;

    /**
     * The targets receive mergedFirst and mergedSecond in exactly the order the caller passes them
     * here, so swapping them at construction changes which record comes first.
     */
    public MergedThunk(
            Merged mergedFirst,
            Merged mergedSecond,
            f0_2 stateHolder,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.stateHolder = stateHolder;
        this.mergedFirst = mergedFirst;
        this.mergedSecond = mergedSecond;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: { // FinanceReviewKt$FinanceReviewSettings$1
                return FinanceReviewKt$FinanceReviewSettings$1.markBothAsOwnTransfer(mergedFirst, mergedSecond, stateHolder);
            }
            default: { // FinanceReviewKt$FinanceReviewSettings$1$2$2
                return FinanceReviewKt$FinanceReviewSettings$1$2$2.linkRefundTo(mergedFirst, mergedSecond, stateHolder);
            }
        }
    }
}
