/*
 * Routes a single argument to one of thirty small functions from the design-system files, picked
 * by the variant set at construction, and returns whatever that function returns. Most branches
 * cast the argument to A_2, and the others expect Q, j, Integer or Float. The caller must
 * therefore pair each variant with the argument type its branch casts to, or invoke throws
 * ClassCastException. The variant is the only state kept, so one instance can serve every call for
 * that variant.
 */
package fun.harshit.core.ds;

import N0.A_2;

import W4.c_2;

import p0.Q;

import s.j;

public final class DsDispatchFunction implements c_2 {
    public final int variant;

    /**
     * Takes any int. Values 0 to 28 have their own branch, and everything else, including 29 and
     * negative numbers, falls to emptySemanticsAction.
     */
    public DsDispatchFunction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (variant) {
            case 0: {
                return DsClarityBarsKt$DsTabBar$rowContent$1.applyTabIndicatorLayout((Q) arg);
            }
            case 1: {
                return DsClarityComponentsKt$ClarityDialog$1.clearSemantics((A_2) arg);
            }
            // Cases 2, 3, 15, 16 and 22 take an Integer; casting null to Integer succeeds, so a
            // null argument is handed on to the target function rather than failing here.
            case 2: {
                return DsClarityGalleryKt$RestyledShowcase$1$1.mapShowcaseIndex((Integer) arg);
            }
            case 3: {
                return DsKitGalleryKt$DsKitGallery$2$1.presetName((Integer) arg);
            }
            case 4: {
                return DsStatusKt$DsQueuedStrip$1.semanticsBlock((A_2) arg);
            }
            case 5: {
                return InWindowUndo$Bar$2.consumeTouch((A_2) arg);
            }
            // Cases 6 and 23 are the two that take an s.j value.
            case 6: {
                return DsAdaptiveKt.paneTransition((j) arg);
            }
            case 7: {
                return DsClarityBarsKt.requestNavBarFocus((A_2) arg);
            }
            case 8: {
                return DsClarityBarsKt.requestLargeTitleFocus((A_2) arg);
            }
            case 9: {
                return DsClarityBarsKt.requestInlineTitleFocus((A_2) arg);
            }
            case 10: {
                return DsClarityBarsKt.emptyLargeTitleAction((A_2) arg);
            }
            case 11: {
                return DsClarityComponentsKt.componentSemantics((A_2) arg);
            }
            case 12: {
                return DsClarityComponentsKt.topBarAction((A_2) arg);
            }
            case 13: {
                return DsClarityComponentsKt.searchFieldClear((A_2) arg);
            }
            case 14: {
                return DsClarityComponentsKt.emptyAction((A_2) arg);
            }
            case 15: {
                return DsClarityOverlaysKt.negateInt((Integer) arg);
            }
            case 16: {
                return DsClarityOverlaysKt.negateIntOther((Integer) arg);
            }
            case 17: {
                return DsClarityOverlaysKt.invokeDsSheetHeaderAction((A_2) arg);
            }
            case 18: {
                return DsClarityOverlaysKt.invokeDsBannerAction((A_2) arg);
            }
            case 19: {
                return DsClarityStatesKt.setLoadingSemantics((A_2) arg);
            }
            case 20: {
                return DsComponentsKt.shimmerSemantics((A_2) arg);
            }
            case 21: {
                return DsComponentsKt.edgeFadeClip((Q) arg);
            }
            case 22: {
                return DsComponentsKt.rollDigitText((Integer) arg);
            }
            case 23: {
                return DsComponentsKt.rollNumberTransition((j) arg);
            }
            case 24: {
                return DsComponentsKt.emptySemantics((A_2) arg);
            }
            case 25: {
                return DsComponentsKt.topBarSemantics((A_2) arg);
            }
            case 26: {
                return DsComponentsKt.iconButtonSemantics((A_2) arg);
            }
            case 27: {
                return DsComponentsKt.errorSemantics((A_2) arg);
            }
            // The only branch that takes a Float.
            case 28: {
                return DsControlsKt.formatWholeNumber((Float) arg);
            }
            default: {
                return DsControlsKt.emptySemanticsAction((A_2) arg);
            }
        }
    }
}
