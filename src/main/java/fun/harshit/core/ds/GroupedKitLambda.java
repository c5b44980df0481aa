/*
 * Chooses between three targets, groupHeaderContent, appearAt and callMotionDemo, by the mode its
 * constructor set. Each constructor fixes one mode: (String, Modifier, ...) gives 0, (boolean,
 * Modifier, W4.TwoArgFunction, ...) gives 1, and (String, boolean, W4.NoArgFunction, ...) gives 2.
 * text and payload are untyped because their contents differ per mode, and invoke casts them back
 * to match.
 */
package fun.harshit.core.ds;

import fun.harshit.studylauncher.ui.DsGalleryKt;

import i0.Modifier;

public final class GroupedKitLambda implements W4.TwoArgFunction {
    public final int mode;
    /**
     * Holds a String in modes 0 and 2 and a W4.TwoArgFunction in mode 1.
     */
    public final Object text;
    /**
     * Holds a Modifier in modes 0 and 1 and a W4.NoArgFunction in mode 2.
     */
    public final Object payload;
    public final boolean flag;
    public final int width;
    public final int height;

    public GroupedKitLambda(
        String text,
        Modifier payload,
        boolean flag,
        int width,
        int height
    ) {
        this.mode = 0;
        this.text = text;
        this.payload = payload;
        this.flag = flag;
        this.width = width;
        this.height = height;
    }

    public GroupedKitLambda(
        String text,
        boolean flag,
        W4.NoArgFunction payload,
        int width,
        int height
    ) {
        this.mode = 2;
        this.text = text;
        this.flag = flag;
        this.payload = payload;
        this.width = width;
        this.height = height;
    }

    public GroupedKitLambda(
        boolean flag,
        Modifier payload,
        W4.TwoArgFunction text,
        int width,
        int height
    ) {
        this.mode = 1;
        this.flag = flag;
        this.payload = payload;
        this.text = text;
        this.width = width;
        this.height = height;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        W.Composer composer;
        int intValue;
        switch (this.mode) {
            case 0:
                composer = (W.Composer) composerArg;
                intValue = (Integer) changedArg;
                return DsGroupedKt.groupHeaderContent((String) this.text, (Modifier) this.payload, this.flag, this.width, this.height, composer, intValue);
            case 1:
                W.Composer composer3 = (W.Composer) composerArg;
                int intValue2 = (Integer) changedArg;
                // In mode 1 the flag comes first and text holds the content function, not a
                // string.
                return DsKitKt.appearAt(this.flag, (Modifier) this.payload, (W4.TwoArgFunction) this.text, this.width, this.height, composer3, intValue2);
            // Only mode 2 reaches this branch, since no constructor sets any other value.
            default:
                W.Composer composer5 = (W.Composer) composerArg;
                int intValue3 = (Integer) changedArg;
                return DsGalleryKt.callMotionDemo((String) this.text, this.flag, (W4.NoArgFunction) this.payload, this.width, this.height, composer5, intValue3);
        }
    }
}
