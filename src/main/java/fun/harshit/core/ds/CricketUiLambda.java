/*
 * Forwards captured values to either CricketUiKt.labelPairRow or DsGroupedKt.toggleContent,
 * depending on which constructor built the instance. The two-String constructor sets mode 1 and
 * keeps both strings in the untyped content and style fields. The constructor taking a
 * W4.OneArgFunction and a Modifier sets mode 0. invoke casts content and style back to the types
 * that match mode.
 */
package fun.harshit.core.ds;

import fun.harshit.studylauncher.ui.CricketUiKt;

import i0.Modifier;

public final class CricketUiLambda implements W4.TwoArgFunction {
    public final int mode;
    public final boolean flag;
    /**
     * Holds a String in mode 1 and a W4.OneArgFunction in mode 0.
     */
    public final Object content;
    public final Object style;
    public final boolean enabled;
    public final int width;
    public final int height;

    /**
     * The String parameter named callback is stored in style, and labelPairRow receives it as its
     * second argument.
     */
    public CricketUiLambda(
        String value,
        String callback,
        boolean flag,
        boolean enabled,
        int width,
        int height
    ) {
        this.mode = 1;
        this.content = value;
        this.style = callback;
        this.flag = flag;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }

    public CricketUiLambda(
        boolean flag,
        W4.OneArgFunction content,
        Modifier style,
        boolean enabled,
        int width,
        int height
    ) {
        this.mode = 0;
        this.flag = flag;
        this.content = content;
        this.style = style;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        if (this.mode != 0) {
            W.Composer composer = (W.Composer) composerArg;
            int intValue = (Integer) changedArg;
            // The flag and enabled booleans keep the same relative positions in both calls, while
            // the two untyped fields are cast differently.
            return CricketUiKt.labelPairRow((String) this.content, (String) this.style, this.flag, this.enabled, this.width, this.height, composer, intValue);
        }
        W.Composer composer3 = (W.Composer) composerArg;
        int intValue2 = (Integer) changedArg;
        return DsGroupedKt.toggleContent(this.flag, (W4.OneArgFunction) this.content, (Modifier) this.style, this.enabled, this.width, this.height, composer3, intValue2);
    }
}
