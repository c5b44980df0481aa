/*
 * Produces a value from one of thirty parameterless factory functions in HomeKt, IntelModelUiKt,
 * IntelUiKt and InterviewRadarKt, chosen only by the int given at construction. Nothing else is
 * captured, so two instances with the same selector behave identically. Each invoke() call runs
 * the factory again; this class caches no result.
 */
package fun.harshit.studylauncher.ui;

// No-argument callback without captured state; the selector picks the
// top-level Kotlin function whose result it returns.
public final class IndexedSupplier2 implements W4.a_2 {

    /**
     * The only captured value. It is final, so an instance's target never changes after
     * construction.
     */
    public final int selector;

    public IndexedSupplier2(final int selector) {
        this.selector = selector;
    }

    @Override public Object invoke() {
        // Cases are grouped by source file: 0-7 HomeKt, 8-11 IntelModelUiKt, 12-22 IntelUiKt, and
        // 23 onward InterviewRadarKt. Any selector above 28 or below 0 yields
        // createEmptyInputState.
        switch (selector) {
            case 0: return HomeKt.createPanelState();
            case 1: return HomeKt.HomeContentTop();
            case 2: return HomeKt.HomeContentHeader();
            case 3: return HomeKt.homeContentDismiss();
            case 4: return HomeKt.HomeContentFooter();
            case 5: return HomeKt.localPanelMenuItems();
            case 6: return HomeKt.panelExpandLocal();
            case 7:    return HomeKt.clockFace();
            case 8: return IntelModelUiKt.newSimulatorCountState();
            case 9: return IntelModelUiKt.newTopicBandsFlag();
            case 10: return IntelModelUiKt.newRegressionFlag();
            case 11: return IntelModelUiKt.newQListFlag();
            case 12:      return IntelUiKt.rememberDrillFlag();
            case 13: return IntelUiKt.rememberScreenTab();
            case 14: return IntelUiKt.rememberTrendFlag();
            case 15: return IntelUiKt.rememberBinWidth();
            case 16: return IntelUiKt.rememberTrueFlagHist();
            case 17: return IntelUiKt.rememberTrueFlag();
            case 18: return IntelUiKt.rememberFalseFlag();
            case 19: return IntelUiKt.rememberHistShownFlag();
            case 20: return IntelUiKt.rememberSearchText();
            case 21: return IntelUiKt.rememberFilterTextState();
            case 22: return IntelUiKt.rememberTopicsFlag();
            case 23:    return InterviewRadarKt.createEmptyTitleState();
            case 24: return InterviewRadarKt.createNewTagState();
            case 25: return InterviewRadarKt.createFalseFlagState();
            case 26: return InterviewRadarKt.createEmptyFieldState();
            case 27: return InterviewRadarKt.createEmptyCompanyState();
            case 28: return InterviewRadarKt.createEmptyQueryState();
            default: return InterviewRadarKt.createEmptyInputState();
        }
    }
}
