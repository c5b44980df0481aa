/*
 * Feeds a single callback argument, together with the shared DsTabSwipeState, to one of two
 * handlers: case 0 casts it to E0.w_2 for onTabRowPositioned, and any other number casts it to
 * b1.q_2 for onWidthMeasured.
 */
package fun.harshit.studylauncher.ui;

public final class SwipeFunction implements W4.c_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final DsTabSwipeState swipeState;

    public SwipeFunction(
            DsTabSwipeState swipeState,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.swipeState = swipeState;
    }

    @Override
    public final Object invoke(Object arg0) {
        switch (caseIndex) {
            case 0: { // LauncherKt$LauncherRootInner$22
                return LauncherKt$LauncherRootInner$22.onTabRowPositioned(swipeState, (E0.w_2) arg0);
            }
            default: {
                b1.q_2 event = (b1.q_2) arg0;
                return DsGesturesKt.onWidthMeasured(swipeState, event);
            }
        }
    }
}
