/*
 * Wraps a Y2_2 sheet state into a no-argument action that calls showSheet for branch 0 and
 * hideSheet for any other value.
 */
package fun.harshit.core.ds;

import S.Y2_2;

public final class DsNullaryLambda implements W4.a_2 {
    // Selects whether the sheet is shown or hidden.
    public final int branch;
    public final Y2_2 sheetState;

    /**
     * An instance always performs the same action, so showing and hiding the same sheet needs two
     * instances.
     */
    public DsNullaryLambda(Y2_2 sheetState, int branch) {
        this.branch = branch;
        this.sheetState = sheetState;
    }

    @Override
    public final Object invoke() {
        switch (branch) {
            case 0:
                return show();
            default:
                return hide();
        }
    }

    private Object show() {
        return DsClarityComponentsKt.showSheet(sheetState);
    }

    private Object hide() {
        return DsClarityComponentsKt.hideSheet(sheetState);
    }
}
