/*
 * Holds two strings, flags, a no-argument content callback and a changed value. On invoke it
 * passes them, then the composer and the unboxed Integer, to playerScreen2 for kind 0 or
 * playerScreen for any other kind. Both branches take the same arguments in the same order and
 * return the screen's result.
 */
package fun.harshit.studylauncher.ui;

/** Composable body that renders one of two YouTube screens, picked by {@code kind}. */
public final class YouTubeBodyLambda implements W4.e_2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final int flags;
    public final W4.a_2 content;
    public final int changed;

    /**
     * kind is the last parameter. The same five captured values serve either screen, so only kind
     * decides which screen is drawn.
     */
    public YouTubeBodyLambda(String title, String subtitle, int flags, W4.a_2 content, int changed, int kind) {
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.flags = flags;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        switch (kind) {
            // Covers every kind except 0.
            default: {
                W.o_2 composer = (W.o_2) composerArg;
                int changedValue = (Integer) changedArg;
                int changed = this.changed;
                return YouTubeUiKt.playerScreen(this.title, this.subtitle, this.flags, this.content, changed, composer, changedValue);
            }
            case 0: {
                W.o_2 composer = (W.o_2) composerArg;
                int changedValue = (Integer) changedArg;
                W4.a_2 content = this.content;
                int changed = this.changed;
                return YouTubeUiKt.playerScreen2(this.title, this.subtitle, this.flags, content, changed, composer, changedValue);
            }
        }
    }
}
