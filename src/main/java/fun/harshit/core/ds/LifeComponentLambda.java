/*
 * Forwards captured text, two flags, a callback and two integers to section, sectionRow or
 * LifeKt.renderWaterButton. The nine-argument constructor takes mode from its caller, and its
 * value types fit modes 0 and 1, which need a Modifier payload and a W4.CallbackFn. The z.Source
 * constructor fixes mode at 2. invoke checks for 0, then 1, and sends every other mode to
 * renderWaterButton, casting payload and callback to the types each target takes.
 */
package fun.harshit.core.ds;

import fun.harshit.studylauncher.ui.LifeKt;

import i0.Modifier;

public final class LifeComponentLambda implements W4.TwoArgFunction {
    public final int mode;
    public final String title;
    /**
     * Holds a Modifier in modes 0 and 1 and a z.Source in mode 2.
     */
    public final Object payload;
    public final String label;
    public final boolean flag1;
    public final boolean flag2;
    /**
     * Cast to W4.CallbackFn in modes 0 and 1 and to W4.NoArgFunction otherwise.
     */
    public final J4.DataSource callback;
    public final int width;
    public final int height;

    public LifeComponentLambda(
        String title,
        Modifier payload,
        String label,
        boolean flag1,
        boolean flag2,
        W4.CallbackFn callback,
        int width,
        int height,
        int mode
    ) {
        this.mode = mode;
        this.title = title;
        this.payload = payload;
        this.label = label;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    /**
     * Argument order differs from the other constructor: payload comes first and label comes after
     * the flags. renderWaterButton receives the values in this same order.
     */
    public LifeComponentLambda(
        z.Source payload,
        String title,
        boolean flag1,
        boolean flag2,
        String label,
        W4.NoArgFunction callback,
        int width,
        int height
    ) {
        this.mode = 2;
        this.payload = payload;
        this.title = title;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.label = label;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        if (this.mode != 0) {
            // Any mode other than 0 or 1 reaches renderWaterButton, including the 2 set by the
            // z.Source constructor.
            if (this.mode != 1) {
                W.Composer composer = (W.Composer) composerArg;
                int intValue = (Integer) changedArg;
                return LifeKt.renderWaterButton((z.Source) this.payload, this.title, this.flag1, this.flag2, this.label, (W4.NoArgFunction) this.callback, this.width, this.height, composer, intValue);
            }
            W.Composer composer5 = (W.Composer) composerArg;
            int intValue3 = (Integer) changedArg;
            return DsComponentsKt.sectionRow(this.title, (Modifier) this.payload, this.label, this.flag1, this.flag2, (W4.CallbackFn) this.callback, this.width, this.height, composer5, intValue3);
        }
        W.Composer composer3 = (W.Composer) composerArg;
        int intValue2 = (Integer) changedArg;
        return DsComponentsKt.section(this.title, (Modifier) this.payload, this.label, this.flag1, this.flag2, (W4.CallbackFn) this.callback, this.width, this.height, composer3, intValue2);
    }
}
