/*
 * Captures arguments for one of two DsClarityComponentsKt functions and forwards them on invoke,
 * with the constructor used deciding which. The first constructor sets mode 0, which leads to
 * dialog. The second sets mode 1, which leads to button. Because both forms share untyped fields,
 * content, style and extra hold different types per mode, and invoke casts them back to the types
 * that constructor accepted.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class ClarityComponentLambda implements W4.TwoArgFunction {
    public final int mode;
    public final String title;
    public final W4.NoArgFunction callback;
    /**
     * Holds a String in mode 0 and a Modifier in mode 1; style and extra vary the same way, so
     * these fields are only read through the cast that matches mode.
     */
    public final Object content;
    public final Object style;
    public final String text;
    public final boolean enabled;
    public final String hint;
    public final Object extra;
    public final int count;

    /**
     * Dialog form: stores style as a W4.NoArgFunction, content as a String and extra as a
     * W4.CallbackFn, and fixes mode at 0.
     */
    public ClarityComponentLambda(
        String title,
        W4.NoArgFunction callback,
        String text,
        W4.NoArgFunction style,
        String hint,
        String content,
        boolean enabled,
        W4.CallbackFn extra,
        int count
    ) {
        this.mode = 0;
        this.title = title;
        this.callback = callback;
        this.text = text;
        this.style = style;
        this.hint = hint;
        this.content = content;
        this.enabled = enabled;
        this.extra = extra;
        this.count = count;
    }

    /**
     * Button form: stores a Modifier in content, a DsButtonStyle in style and a v0.DsSlotSpec in
     * extra, and fixes mode at 1.
     */
    public ClarityComponentLambda(
        String title,
        W4.NoArgFunction callback,
        Modifier content,
        DsButtonStyle style,
        String text,
        boolean enabled,
        String hint,
        v0.DsSlotSpec extra,
        int count
    ) {
        this.mode = 1;
        this.title = title;
        this.callback = callback;
        this.content = content;
        this.style = style;
        this.text = text;
        this.enabled = enabled;
        this.hint = hint;
        this.extra = extra;
        this.count = count;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        if (this.mode != 0) {
            W.Composer composer = (W.Composer) composerArg;
            int intValue = (Integer) changedArg;
            return DsClarityComponentsKt.button(this.title, this.callback, (Modifier) this.content, (DsButtonStyle) this.style, this.text, this.enabled, this.hint, (v0.DsSlotSpec) this.extra, this.count, composer, intValue);
        }
        W.Composer composer3 = (W.Composer) composerArg;
        int intValue2 = (Integer) changedArg;
        // Mode 0 path. The argument order differs from the button call: text goes third and the
        // String content goes sixth, matching how the dialog constructor stored them.
        return DsClarityComponentsKt.dialog(this.title, this.callback, this.text, (W4.NoArgFunction) this.style, this.hint, (String) this.content, this.enabled, (W4.CallbackFn) this.extra, this.count, composer3, intValue2);
    }
}
