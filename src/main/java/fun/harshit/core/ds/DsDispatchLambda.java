/*
 * Routes a one-argument invoke to one of fourteen helpers chosen by branch, and captures no other
 * state. One class therefore serves draw scopes, N0.A_2 receivers, s.j scopes, integer sizes,
 * floats and layers. Each case casts the argument to the type its helper takes, and any branch
 * outside 0 to 12 falls to drawBackground.
 */
package fun.harshit.core.ds;

import W4.c_2;

import s.j;

public final class DsDispatchLambda implements c_2 {
    // Selects which stateless block this instance runs.
    public final int branch;

    /**
     * Only branch is captured and it is final, so two instances with the same branch behave
     * identically.
     */
    public DsDispatchLambda(int branch) {
        this.branch = branch;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                return drawTrack((r0.f_2) p1);
            case 1:
                // Cases 1 and 7 take the argument uncast as Object, so they accept any value.
                // Every other case throws ClassCastException on a non-null argument of the wrong
                // type, while a null passes its cast.
                return ignore(p1);
            case 2:
                return ignoreText((String) p1);
            case 3:
                return controlItems((j) p1);
            case 4:
                return extraItems((j) p1);
            case 5:
                return extraSemantics((N0.A_2) p1);
            case 6:
                // Float and Integer arguments reach the helpers still boxed, since nothing is
                // unboxed here, so a null is passed on to the helper.
                return ignoreFloat((Float) p1);
            case 7:
                return ignoreExtra(p1);
            case 8:
                return groupSemantics((N0.A_2) p1);
            case 9:
                return kitItems((j) p1);
            case 10:
                return enterOffset((Integer) p1);
            case 11:
                return exitOffset((Integer) p1);
            case 12:
                return motionLayer((p0.Q) p1);
            default:
                return drawBackground((r0.f_2) p1);
        }
    }

    private Object drawTrack(r0.f_2 scope) {
        return DsControlsKt.drawControlTrack(scope);
    }

    private Object ignore(Object value) {
        return DsControlsKt.ignoreValue(value);
    }

    private Object ignoreText(String text) {
        return DsControlsKt.ignoreText(text);
    }

    private Object controlItems(j scope) {
        return DsControlsKt.controlItems(scope);
    }

    private Object extraItems(j scope) {
        return DsExtraBKt.extraItems(scope);
    }

    private Object extraSemantics(N0.A_2 receiver) {
        return DsExtraCKt.clearSemantics(receiver);
    }

    private Object ignoreFloat(Float value) {
        return DsExtraDKt.ignoreFloat(value);
    }

    private Object ignoreExtra(Object value) {
        return DsExtraDKt.ignoreValue(value);
    }

    private Object groupSemantics(N0.A_2 receiver) {
        return DsGroupedKt.groupSemantics(receiver);
    }

    private Object kitItems(j scope) {
        return DsKitKt.kitItems(scope);
    }

    private Object enterOffset(Integer size) {
        return DsKitKt.enterOffset(size);
    }

    private Object exitOffset(Integer size) {
        return DsKitKt.exitOffset(size);
    }

    private Object motionLayer(p0.Q layer) {
        return DsMotionKitKt.applyMotionLayer(layer);
    }

    private Object drawBackground(r0.f_2 scope) {
        return SuiteThemeKt.drawSuiteBackground(scope);
    }
}
