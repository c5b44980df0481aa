/*
 * Captures the arguments of a switch-row call and, on invoke, forwards them unchanged to one of
 * three functions chosen by the variant given to the constructor. The o_2 and the unboxed int that
 * the caller passes in are appended. Variant 0 reaches dsSwitchRow and 1 reaches switchRow. Every
 * other value, negative ones included, reaches SettingsSwitchRowComposable.
 */
package fun.harshit.core.ds;

import W.o_2;

import W4.c_2;
import W4.e_2;

import fun.harshit.studylauncher.ui.DsExtra4eKt;

import i0.q_2;

public final class DsComponentBuilder implements e_2 {
    public final int variant;
    public final String label;
    public final boolean enabled;
    public final c_2 callback;
    public final q_2 style;
    public final String tag;
    public final boolean selected;
    public final int startValue;
    public final int endValue;

    /**
     * The variant is the last parameter and is stored as given without a range check, so a value
     * such as 7 quietly selects the settings row.
     */
    public DsComponentBuilder(String label, boolean enabled, c_2 callback, q_2 style, String tag, boolean selected, int startValue, int endValue, int variant) {
        this.variant = variant;
        this.label = label;
        this.enabled = enabled;
        this.callback = callback;
        this.style = style;
        this.tag = tag;
        this.selected = selected;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsComponentsKt.dsSwitchRow(label, enabled, callback, style, tag, selected, startValue, endValue, composer, changed);
            }
            case 1: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsComponentsKt.switchRow(label, enabled, callback, style, tag, selected, startValue, endValue, composer, changed);
            }
            default: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsExtra4eKt.SettingsSwitchRowComposable(label, enabled, callback, style, tag, selected, startValue, endValue, composer, changed);
            }
        }
    }
}
