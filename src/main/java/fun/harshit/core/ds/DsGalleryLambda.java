/*
 * Adapts one captured W.i0_2 state holder into seven one-argument callbacks that write a value
 * into it. Branches 0, 1 and 4 unbox a Boolean, and branches 2 and 3 take a String. Branch 5 and
 * any other value take an n0.u_2 focus argument. Every helper receives state first and the
 * argument second.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsGalleryLambda implements c_2 {
    // Selects which state update this instance runs.
    public final int branch;
    /**
     * Passed unchanged to whichever helper the branch selects, so two instances built with the
     * same holder hand their helpers the same object.
     */
    public final W.i0_2 state;

    public DsGalleryLambda(int branch, W.i0_2 state) {
        this.branch = branch;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                // Boolean branches unbox with booleanValue, so a null argument throws
                // NullPointerException before the helper runs.
                return setChecked(((Boolean) p1).booleanValue());
            case 1:
                return setEnabled(((Boolean) p1).booleanValue());
            case 2:
                return setQuery((String) p1);
            case 3:
                return setText((String) p1);
            case 4:
                return setShowcaseChecked(((Boolean) p1).booleanValue());
            case 5:
                return focusRing((n0.u_2) p1);
            default:
                return focusChanged((n0.u_2) p1);
        }
    }

    private Object setChecked(boolean value) {
        return DsClarityGalleryKt$GalleryBody$1$1$1$1$1$1$2$1.setChecked(state, value);
    }

    private Object setEnabled(boolean value) {
        return DsClarityGalleryKt$GalleryBody$1$1$1$1$1$1$2$1.setEnabled(state, value);
    }

    private Object setQuery(String value) {
        return DsClarityGalleryKt$RestyledShowcase$1$1.setQuery(state, value);
    }

    private Object setText(String value) {
        return DsClarityGalleryKt$RestyledShowcase$1$1.setText(state, value);
    }

    private Object setShowcaseChecked(boolean value) {
        return DsClarityGalleryKt$RestyledShowcase$1$1$4.setChecked(state, value);
    }

    private Object focusRing(n0.u_2 focus) {
        return DsComponentsKt$dsFocusRing$1.updateFocus(state, focus);
    }

    private Object focusChanged(n0.u_2 focus) {
        return DsClarityComponentsKt.updateFocused(state, focus);
    }
}
