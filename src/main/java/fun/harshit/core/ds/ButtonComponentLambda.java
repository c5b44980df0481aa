/*
 * Holds a fixed set of chip arguments and passes them to one of two DsComponentsKt functions each
 * time invoke is called with a composer and an integer. The mode field is set once in the
 * constructor and picks the target: zero goes to chip2, and every other value goes to chip. All
 * eleven captured fields are final, so each call passes the same values in the same order. Only
 * the composer and the integer change between calls.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class ButtonComponentLambda implements W4.TwoArgFunction {
    /**
     * Checked in invoke, where only zero is special, so any nonzero value, such as 1 or 5, routes
     * to chip.
     */
    public final int mode;
    public final String title;
    public final boolean enabled;
    public final W4.NoArgFunction callback;
    public final Modifier theme;
    public final String label;
    public final p0.Color2 state;
    public final boolean selected;
    public final String subtitle;
    public final int width;
    public final int height;

    public ButtonComponentLambda(
        String title,
        boolean enabled,
        W4.NoArgFunction callback,
        Modifier theme,
        String label,
        p0.Color2 state,
        boolean selected,
        String subtitle,
        int width,
        int height,
        int mode
    ) {
        this.mode = mode;
        this.title = title;
        this.enabled = enabled;
        this.callback = callback;
        this.theme = theme;
        this.label = label;
        this.state = state;
        this.selected = selected;
        this.subtitle = subtitle;
        this.width = width;
        this.height = height;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        if (this.mode != 0) {
            W.Composer composer = (W.Composer) composerArg;
            int intValue = (Integer) changedArg;
            return DsComponentsKt.chip(this.title, this.enabled, this.callback, this.theme, this.label, this.state, this.selected, this.subtitle, this.width, this.height, composer, intValue);
        }
        W.Composer composer3 = (W.Composer) composerArg;
        int intValue2 = (Integer) changedArg;
        return DsComponentsKt.chip2(this.title, this.enabled, this.callback, this.theme, this.label, this.state, this.selected, this.subtitle, this.width, this.height, composer3, intValue2);
    }
}
