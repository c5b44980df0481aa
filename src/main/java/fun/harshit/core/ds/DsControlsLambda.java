/*
 * Restarts one of three list-driven composables by replaying the arguments captured at
 * construction with the composer and flags passed to invoke. Branches 0 and 1 go to DsControlsKt
 * and any other value goes to the picker in KitKt. All three helpers take the same arguments in
 * the same order.
 */
package fun.harshit.core.ds;

import W4.c_2;

import fun.harshit.studylauncher.ui.KitKt;

import i0.q_2;

import java.util.List;

public final class DsControlsLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final List items;
    public final String label;
    public final c_2 formatLabel;
    public final q_2 modifier;
    /**
     * changed and defaults are replayed unchanged on every restart, while flags come fresh from
     * each invoke call.
     */
    public final int changed;
    public final int defaults;

    public DsControlsLambda(List items, String label, c_2 formatLabel, q_2 modifier, int changed, int defaults, int branch) {
        this.branch = branch;
        this.items = items;
        this.label = label;
        this.formatLabel = formatLabel;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        switch (branch) {
            case 0:
                // The second argument is unboxed with intValue, so a null Integer throws
                // NullPointerException before any composable runs.
                return restartChoices((W.o_2) p12, ((Integer) p22).intValue());
            case 1:
                return restartDropdown((W.o_2) p12, ((Integer) p22).intValue());
            default:
                return restartPicker((W.o_2) p12, ((Integer) p22).intValue());
        }
    }

    private Object restartChoices(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeChoices(items, label, formatLabel, modifier, changed, defaults, composer, flags);
    }

    private Object restartDropdown(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeDropdown(items, label, formatLabel, modifier, changed, defaults, composer, flags);
    }

    private Object restartPicker(W.o_2 composer, int flags) {
        return KitKt.recomposePicker(items, label, formatLabel, modifier, changed, defaults, composer, flags);
    }
}
