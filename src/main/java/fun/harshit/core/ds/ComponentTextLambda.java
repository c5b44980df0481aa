/*
 * Captures text, a Modifier, a callback, a child W4.TwoArgFunction and two integers. On invoke it
 * hands them, with the composer and the unboxed integer, to emptyState when mode is zero or to
 * empty otherwise. Both targets take the same ten captured values in the same order, so the
 * constructor's mode is the only thing that changes the outcome.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class ComponentTextLambda implements W4.TwoArgFunction {
    public final int mode;
    public final String title;
    public final String subtitle;
    public final Modifier theme;
    public final String hint;
    public final String label;
    public final W4.NoArgFunction callback;
    /**
     * Passed through unchanged; this class never invokes it.
     */
    public final W4.TwoArgFunction child;
    public final int width;
    public final int height;

    public ComponentTextLambda(
        String title,
        String subtitle,
        Modifier theme,
        String hint,
        String label,
        W4.NoArgFunction callback,
        W4.TwoArgFunction child,
        int width,
        int height,
        int mode
    ) {
        this.mode = mode;
        this.title = title;
        this.subtitle = subtitle;
        this.theme = theme;
        this.hint = hint;
        this.label = label;
        this.callback = callback;
        this.child = child;
        this.width = width;
        this.height = height;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any nonzero mode selects empty.
        if (this.mode != 0) {
            W.Composer composer = (W.Composer) composerArg;
            int intValue = (Integer) changedArg;
            return DsComponentsKt.empty(this.title, this.subtitle, this.theme, this.hint, this.label, this.callback, this.child, this.width, this.height, composer, intValue);
        }
        W.Composer composer3 = (W.Composer) composerArg;
        int intValue2 = (Integer) changedArg;
        return DsComponentsKt.emptyState(this.title, this.subtitle, this.theme, this.hint, this.label, this.callback, this.child, this.width, this.height, composer3, intValue2);
    }
}
