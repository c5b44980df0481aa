/*
 * Captures one X_2 placeable and places it within the E0.W_2 scope passed to invoke. Branch 0 uses
 * the morph screen helper and any other branch uses the style helper.
 */
package fun.harshit.core.ds;

import E0.X_2;

import W4.c_2;

public final class DsMorphStyleLambda implements c_2 {
    // Selects which placement block this instance runs.
    public final int branch;
    public final X_2 placeable;

    public DsMorphStyleLambda(X_2 placeable, int branch) {
        this.branch = branch;
        this.placeable = placeable;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                return placeMorph((E0.W_2) p1);
            default:
                return placeStyled((E0.W_2) p1);
        }
    }

    private Object placeMorph(E0.W_2 scope) {
        return DsMorphKt$DsMorphScreen$4$3.placeContent(placeable, scope);
    }

    private Object placeStyled(E0.W_2 scope) {
        return DsClarityStyleKt.placeStyled(placeable, scope);
    }
}
