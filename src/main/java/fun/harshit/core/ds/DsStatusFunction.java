/*
 * Pairs a text and an enabled flag with a one-argument call whose argument is cast to A_2 before
 * the variant is checked, so every branch requires an A_2. Variant 0 reaches chipLabel, 1
 * fieldSemantics and 2 chipSelectedAction. Any other value reaches setActionTileSemantics.
 */
package fun.harshit.core.ds;

import N0.A_2;

import W4.c_2;

public final class DsStatusFunction implements c_2 {
    public final int variant;
    public final boolean enabled;
    public final String text;

    public DsStatusFunction(int variant, String text, boolean enabled) {
        this.variant = variant;
        this.enabled = enabled;
        this.text = text;
    }
    /**
     * Defaults the variant to 3, which selects the setActionTileSemantics branch.
     */
    public DsStatusFunction(String text, boolean enabled) {
        this(3, text, enabled);
    }

    @Override
    public final Object invoke(Object arg) {
        A_2 dialogState = (A_2) arg;
        switch (variant) {
            case 0: {
                return DsClarityComponentsKt.chipLabel(text, enabled, dialogState);
            }
            case 1: {
                return DsComponentsKt.fieldSemantics(text, enabled, dialogState);
            }
            case 2: {
                return DsComponentsKt.chipSelectedAction(text, enabled, dialogState);
            }
            default: {
                return DsTilesKt.setActionTileSemantics(text, enabled, dialogState);
            }
        }
    }
}
