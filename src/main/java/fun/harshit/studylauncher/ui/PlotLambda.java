/*
 * Wraps either a text with a width or a width with a nested composable body, so it can be invoked
 * later with a composer and an Integer. Kinds 0 and 1 cast content to String for the two embed
 * panel variants. Kind 2 casts content to a composable body for the blocked overlay.
 */
package fun.harshit.studylauncher.ui;

public final class PlotLambda implements W4.e_2 {
    public final float width;
    /**
     * Object because it holds a String for kinds 0 and 1 and a W4.e_2 for kind 2.
     */
    public final Object content;
    public final int flags;
    public final int kind;

    /**
     * Meant for kinds 0 and 1. Given any other kind, invoke would cast the String to W4.e_2 and
     * throw ClassCastException.
     */
    public PlotLambda(String text, float width, int flags, int kind) {
        this.kind = kind;
        this.content = text;
        this.width = width;
        this.flags = flags;
    }

    /**
     * Fixes kind to 2, the only path that stores a nested body in content.
     */
    public PlotLambda(float width, W4.e_2 content, int flags) {
        this.kind = 2;
        this.width = width;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        W.o_2 composer = (W.o_2) composerArg;
        int changedValue = (Integer) changedArg;
        switch (kind) {
            // Reached by every kind other than 0 and 1.
            default: {
                W4.e_2 content = (W4.e_2) this.content;
                int flags = this.flags;
                return BlockedScreenKt.blockedOverlay(this.width, content, flags, composer, changedValue);
            }
            case 1: {
                float width = this.width;
                int flags = this.flags;
                return PlotUiKt.embedPanel((String) this.content, width, flags, composer, changedValue);
            }
            case 0: {
                float width = this.width;
                int flags = this.flags;
                return PlotUiKt.embedPanelBasic((String) this.content, width, flags, composer, changedValue);
            }
        }
    }
}
