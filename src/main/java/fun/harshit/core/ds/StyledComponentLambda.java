/*
 * Holds eleven button arguments and forwards them to DsComponentsKt.button2 when mode is zero and
 * to button for every other mode, adding the composer and the unboxed integer from invoke. The
 * fields are typed, so only the two invoke arguments need casts. The target function is the only
 * difference between the branches, and the forwarded order follows the constructor's parameter
 * order.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class StyledComponentLambda implements W4.TwoArgFunction {
    public final int mode;
    public final String title;
    public final W4.NoArgFunction callback;
    public final Modifier theme;
    public final DsButtonStyle style;
    public final String label;
    public final boolean enabled;
    public final String subtitle;
    public final v0.DsSlotSpec extra;
    public final int width;
    public final int height;

    public StyledComponentLambda(
        String title,
        W4.NoArgFunction callback,
        Modifier theme,
        DsButtonStyle style,
        String label,
        boolean enabled,
        String subtitle,
        v0.DsSlotSpec extra,
        int width,
        int height,
        int mode
    ) {
        this.mode = mode;
        this.title = title;
        this.callback = callback;
        this.theme = theme;
        this.style = style;
        this.label = label;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.extra = extra;
        this.width = width;
        this.height = height;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        if (this.mode != 0) {
            W.Composer composer = (W.Composer) composerArg;
            int intValue = (Integer) changedArg;
            return DsComponentsKt.button(this.title, this.callback, this.theme, this.style, this.label, this.enabled, this.subtitle, this.extra, this.width, this.height, composer, intValue);
        }
        W.Composer composer3 = (W.Composer) composerArg;
        int intValue2 = (Integer) changedArg;
        return DsComponentsKt.button2(this.title, this.callback, this.theme, this.style, this.label, this.enabled, this.subtitle, this.extra, this.width, this.height, composer3, intValue2);
    }
}
