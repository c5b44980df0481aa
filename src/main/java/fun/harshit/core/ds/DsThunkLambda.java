/*
 * Runs one of six no-argument actions chosen by branch. Each action passes the captured source and
 * target to a helper, cast to that helper's types, such as a Context and a String for
 * openFromContext or a View and a Pack for applyPack. Any branch outside 0 to 4 runs applyPack.
 */
package fun.harshit.core.ds;

import W4.c_2;

import android.content.Context;
import android.view.View;

public final class DsThunkLambda implements W4.a_2 {
    // Selects which action this instance runs.
    public final int branch;
    /**
     * Typed Object because its role varies per branch. Constructing with the wrong pair for the
     * branch fails only when invoke runs.
     */
    public final Object source;
    public final Object target;

    public DsThunkLambda(int branch, Object source, Object target) {
        this.branch = branch;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (branch) {
            case 0:
                return clearSearch();
            case 1:
                return dismissBanner();
            case 2:
                return selectMenuItem();
            case 3:
                return advanceFlight();
            case 4:
                return openFromContext();
            default:
                return applyPack();
        }
    }

    private Object clearSearch() {
        return DsClarityComponentsKt$ClaritySearchField$1$2.clearQuery((c_2) source, (n0.h_2) target);
    }

    private Object dismissBanner() {
        return DsClarityOverlaysKt$DsBannerHost$2$3.dismissBanner((DsBannerMessage) source, (DsBannerState) target);
    }

    private Object selectMenuItem() {
        // target is cast before source here, so a wrong target type fails before source is
        // checked.
        DsMenuItem item = (DsMenuItem) target;
        return DsControlsKt$DsMenuPopup$1.selectItem((W4.a_2) source, item);
    }

    private Object advanceFlight() {
        return DsKitGalleryKt$DsKitGallery$2$1.advanceFlight((DsFlightState) source, (W.f0_2) target);
    }

    private Object openFromContext() {
        return DsThisAppKt$DsThisApp$1.open((Context) source, (String) target);
    }

    private Object applyPack() {
        return SuiteThemeKt.applyPack((View) source, (Pack) target);
    }
}
