/*
 * Turns one captured W.i0_2 state holder into a no-argument action chosen by branch from
 * twenty-seven helpers. One class thus backs the open, close, show, hide, toggle, confirm and
 * clear actions of the gallery, field, kit, morph and control code. Each helper receives only
 * state, so one holder can back both halves of a pair such as showBodyDialog and hideBodyDialog.
 * Any branch outside 0 to 25 runs toggleMorph.
 */
package fun.harshit.core.ds;

public final class DsGalleryThunkLambda implements W4.a_2 {
    // Selects which state action this instance runs.
    public final int branch;
    /**
     * Passed unchanged to every helper. The instance itself never reads or writes it, so every
     * effect on it comes from the chosen helper.
     */
    public final W.i0_2 state;

    /**
     * branch is not checked, so a mistyped value silently selects toggleMorph instead of failing.
     * Callers must use the exact case number of the action they want.
     */
    public DsGalleryThunkLambda(int branch, W.i0_2 state) {
        this.branch = branch;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (branch) {
            case 0:
                // Cases 0 to 7 call helpers nested under GalleryBody, case 8 calls DsField, and
                // cases 9 to 12 call the kit gallery and morph screen. The remaining cases call
                // DsClarityComponentsKt, DsClarityGalleryKt, DsComponentsKt, DsControlsKt,
                // DsExtraDKt and DsMorphKt directly.
                return toggleBodySwitch();
            case 1:
                return openBodyPanel();
            case 2:
                return closeBodyPanel();
            case 3:
                return toggleBodySection();
            case 4:
                return showBodyDialog();
            case 5:
                return hideBodyDialog();
            case 6:
                // Cases 6 and 7 call DsClarityGalleryKt$GalleryBody$7$3 rather than the $7 helper
                // used by cases 4 and 5, though all four pass the same state.
                return confirmBodyDialog();
            case 7:
                return dismissBodyDialog();
            case 8:
                return clearField();
            case 9:
                return toggleKitOption();
            case 10:
                return toggleKitDetail();
            case 11:
                return collapseMorph();
            case 12:
                return expandMorph();
            case 13:
                return toggleExpanded();
            case 14:
                return showGalleryDialog();
            case 15:
                return hideGalleryDialog();
            case 16:
                return showGallerySheet();
            case 17:
                return hideGallerySheet();
            case 18:
                return toggleVisible();
            case 19:
                return openMenu();
            case 20:
                return closeMenu();
            case 21:
                return openPopup();
            case 22:
                return closePopup();
            case 23:
                return toggleControl();
            case 24:
                return showExtra();
            case 25:
                return hideExtra();
            default:
                return toggleMorph();
        }
    }

    private Object toggleBodySwitch() {
        return DsClarityGalleryKt$GalleryBody$1$1$1$1$1$1$2$1.toggle(state);
    }

    private Object openBodyPanel() {
        return DsClarityGalleryKt$GalleryBody$1$1$1$1$1$1$4.open(state);
    }

    private Object closeBodyPanel() {
        return DsClarityGalleryKt$GalleryBody$1$1$1$1$1$1$4.close(state);
    }

    private Object toggleBodySection() {
        return DsClarityGalleryKt$GalleryBody$5.toggle(state);
    }

    private Object showBodyDialog() {
        return DsClarityGalleryKt$GalleryBody$7.show(state);
    }

    private Object hideBodyDialog() {
        return DsClarityGalleryKt$GalleryBody$7.hide(state);
    }

    private Object confirmBodyDialog() {
        return DsClarityGalleryKt$GalleryBody$7$3.confirm(state);
    }

    private Object dismissBodyDialog() {
        return DsClarityGalleryKt$GalleryBody$7$3.dismiss(state);
    }

    private Object clearField() {
        return DsComponentsKt$DsField$2$4.clear(state);
    }

    private Object toggleKitOption() {
        return DsKitGalleryKt$DsKitGallery$2$1$1$3.toggle(state);
    }

    private Object toggleKitDetail() {
        return DsKitGalleryKt$DsKitGallery$2$1$1$4.toggle(state);
    }

    private Object collapseMorph() {
        return DsMorphKt$DsMorphScreen$4$3.collapse(state);
    }

    private Object expandMorph() {
        return DsMorphKt$DsMorphScreen$4$3.expand(state);
    }

    private Object toggleExpanded() {
        return DsClarityComponentsKt.toggleExpanded(state);
    }

    private Object showGalleryDialog() {
        return DsClarityGalleryKt.showDialog(state);
    }

    private Object hideGalleryDialog() {
        return DsClarityGalleryKt.hideDialog(state);
    }

    private Object showGallerySheet() {
        return DsClarityGalleryKt.showSheet(state);
    }

    private Object hideGallerySheet() {
        return DsClarityGalleryKt.hideSheet(state);
    }

    private Object toggleVisible() {
        return DsComponentsKt.toggleVisible(state);
    }

    private Object openMenu() {
        return DsControlsKt.openMenu(state);
    }

    private Object closeMenu() {
        return DsControlsKt.closeMenu(state);
    }

    private Object openPopup() {
        return DsControlsKt.openPopup(state);
    }

    private Object closePopup() {
        return DsControlsKt.closePopup(state);
    }

    private Object toggleControl() {
        return DsControlsKt.toggleState(state);
    }

    private Object showExtra() {
        return DsExtraDKt.show(state);
    }

    private Object hideExtra() {
        return DsExtraDKt.hide(state);
    }

    private Object toggleMorph() {
        return DsMorphKt.toggleMorph(state);
    }
}
