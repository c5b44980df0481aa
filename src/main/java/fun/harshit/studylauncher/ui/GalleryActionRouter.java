/*
 * Stores an action, an i0.q_2 value, two ints and a mode. On a two-argument invoke it forwards
 * them, with the first argument cast to W.o_2 and the second unboxed from Integer, to a Gita pane,
 * gallery or apps screen function. All four targets get the same six values in the same order, so
 * only the mode decides the call.
 */
package fun.harshit.studylauncher.ui;

public final class GalleryActionRouter implements W4.e_2 {
    public final W4.a_2 action;
    public final i0.q_2 state;
    public final int mode;
    public final int first;
    public final int second;

    /**
     * The mode is the fifth constructor argument, after the two ints, and mode 3 or any unlisted
     * value reaches renderMyAppsScreen.
     */
    public GalleryActionRouter(W4.a_2 noArgFunction, i0.q_2 modifier, int i, int i2, int i3) {
        this.mode = i3;
        this.action = noArgFunction;
        this.state = modifier;
        this.first = i;
        this.second = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return BooksGitaKt.recomposeGitaPane(this.action, this.state, this.first, this.second, (W.o_2) obj, ((Integer) obj2).intValue());
            case 1:
                W.o_2 composer = (W.o_2) obj;
                int intValue = ((Integer) obj2).intValue();
                i0.q_2 modifier = this.state;
                return DsGalleryKt.recomposeDsGallery(this.action, modifier, this.first, this.second, composer, intValue);
            // Modes 1 and 2 pass identical arguments to DsGalleryKt but call different functions,
            // recomposeDsGallery and callDsGallery.
            case 2:
                return DsGalleryKt.callDsGallery(this.action, this.state, this.first, this.second, (W.o_2) obj, ((Integer) obj2).intValue());
            default:
                return SuiteUiKt.renderMyAppsScreen(this.action, this.state, this.first, this.second, (W.o_2) obj, ((Integer) obj2).intValue());
        }
    }
}
