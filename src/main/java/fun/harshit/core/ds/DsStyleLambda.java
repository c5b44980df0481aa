/*
 * Draws with one captured packed color into the r0.f_2 scope passed to invoke, choosing the
 * indicator, tint or fill helper by branch. Any value other than 0 or 1 draws the fill.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsStyleLambda implements c_2 {
    // Selects which draw block this instance runs.
    public final int branch;
    /**
     * Passed as the first argument to each draw helper, ahead of the scope.
     */
    public final long color;

    public DsStyleLambda(int branch, long color) {
        this.branch = branch;
        this.color = color;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                return drawIndicator((r0.f_2) p1);
            case 1:
                return drawTint((r0.f_2) p1);
            default:
                return drawFill((r0.f_2) p1);
        }
    }

    private Object drawIndicator(r0.f_2 scope) {
        return DsClarityComponentsKt$ClaritySlidingSegments$1.drawIndicator(color, scope);
    }

    private Object drawTint(r0.f_2 scope) {
        return DsComponentsKt.drawTint(color, scope);
    }

    private Object drawFill(r0.f_2 scope) {
        return DsControlsKt.drawFill(color, scope);
    }
}
