/*
 * Binds one string and, on invoke, passes it with the argument to the HashCard lambda for kind 0
 * or the SpacingControl lambda for any other kind.
 */
package fun.harshit.studylauncher.ui;

/* One-argument callback capturing a string; {@code kind} selects the target. */
public final class ThemeToolboxCallback implements W4.c_2 {
    public final int kind;

    public final String text;

    public ThemeToolboxCallback(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return ToolboxKt.HashCard$lambda$3$2(
                        (String)this.text,
                        (String)arg
                );
            default:
                // This branch unboxes the argument as Float, so it needs a non-null Float, while
                // kind 0 expects a String instead.
                return ThemeEditorKt.SpacingControl$lambda$4(
                        (String)this.text,
                        ((Float)arg).floatValue()
                );
        }
    }
}
