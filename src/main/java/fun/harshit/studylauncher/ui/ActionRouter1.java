/*
 * Turns one captured o1 value plus a single argument into a call on one of sixteen static helpers,
 * and the fixed selector decides which helper runs. invoke casts its argument to the type the
 * chosen helper takes (f_2, Q or e_2) and returns that helper's result unchanged. Nothing is
 * stored between calls, so one instance always routes to the same helper.
 */
package fun.harshit.studylauncher.ui;

import W.o1;
import W4.c_2;
import o0.e_2;
import p0.Q;
import r0.f_2;

public final class ActionRouter1 implements c_2 {
    // Picks the call made by invoke().
    public final int selector;
    /**
     * The o1 passed first to every helper; set once in the constructor and never reassigned.
     */
    public final o1 target;

    /**
     * Takes the state first and the selector second. No range check is made here, so a bad
     * selector only shows its effect when invoke runs.
     */
    public ActionRouter1(o1 colorState, int i) {
        this.selector = i;
        this.target = colorState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors 0 to 14 each map to their own helper; every other value, such as 15, -1 or 99,
        // falls to the default branch and calls plotFoldPanel. An argument of the wrong type for
        // the chosen branch throws ClassCastException at the cast, before the helper is entered,
        // while a null argument passes the cast and reaches the helper as null.
        switch (this.selector) {
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$2$1$1.drawPickBackground(this.target, (f_2) obj);
            case 1:
                return BooksReaderKt$PagedBody$18$1.applyAlpha(this.target, (Q) obj);
            case 2:
                return CompanionUiKt$CompanionBody$1$scene$1.drawShimmer(this.target, (f_2) obj);
            case 3:
                return DsGesturesKt$dsPinchPan$2$2$1.pinchPan(this.target, (e_2) obj);
            case 4:
                return PlotUiKt$FundingCompare$3$2$2.updateChevronSize(this.target, (Q) obj);
            case 5:
                return PlotUiKt$PlotPanelCard$3$2$1$2.applyChevronSize(this.target, (Q) obj);
            case 6:
                return StrategiesUiKt$StrategyCard$3$2$1$4.applyChevronRotation(this.target, (Q) obj);
            case 7:
                return ConfigUiKt.drawSettingHighlight(this.target, (f_2) obj);
            case 8:
                return HomeKt.panelContent(this.target, (Q) obj);
            case 9:
                return IntelModelUiKt.applyModelDimAlpha(this.target, (Q) obj);
            case 10:
                return IntelUiKt.bindHistSliderValue(this.target, (Q) obj);
            case 11:
                return IntelUiKt.bindOverviewAlpha(this.target, (Q) obj);
            case 12:
                return SettingsKt.categoryRow(this.target, (f_2) obj);
            case 13:
                return SettingsKt.secCardRow(this.target, (f_2) obj);
            case 14:
                return SettingsKt.secCardItem(this.target, (Q) obj);
            default:
                return StrategiesUiKt.plotFoldPanel(this.target, (Q) obj);
        }
    }
}
