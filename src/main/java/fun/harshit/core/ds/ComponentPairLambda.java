/*
 * Stores a callback, a Modifier, a W4.CallbackFn and two integers, then forwards them to card,
 * sheetContent or sheet in DsComponentsKt according to mode. The six-argument constructor lets the
 * caller choose the mode. The five-argument one takes the Modifier first and fixes mode at 2, so
 * it always reaches sheet. Whichever constructor is used, invoke passes the fields in the same
 * order: callback, theme, rule, columns, rows.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class ComponentPairLambda implements W4.TwoArgFunction {
    public final int mode;
    public final W4.NoArgFunction callback;
    public final Modifier theme;
    public final W4.CallbackFn rule;
    public final int columns;
    public final int rows;

    public ComponentPairLambda(
        W4.NoArgFunction callback,
        Modifier theme,
        W4.CallbackFn rule,
        int columns,
        int rows,
        int mode
    ) {
        this.mode = mode;
        this.callback = callback;
        this.theme = theme;
        this.rule = rule;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Parameter order differs from the other constructor, with theme before callback, yet the
     * values land in the same fields, so the forwarded order is unchanged.
     */
    public ComponentPairLambda(
        Modifier theme,
        W4.NoArgFunction callback,
        W4.CallbackFn rule,
        int columns,
        int rows
    ) {
        this.mode = 2;
        this.theme = theme;
        this.callback = callback;
        this.rule = rule;
        this.columns = columns;
        this.rows = rows;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        W.Composer composer;
        int intValue;
        switch (this.mode) {
            case 0:
                W.Composer composer2 = (W.Composer) composerArg;
                int intValue2 = (Integer) changedArg;
                return DsComponentsKt.card(this.callback, this.theme, this.rule, this.columns, this.rows, composer2, intValue2);
            case 1:
                W.Composer composer4 = (W.Composer) composerArg;
                int intValue3 = (Integer) changedArg;
                return DsComponentsKt.sheetContent(this.callback, this.theme, this.rule, this.columns, this.rows, composer4, intValue3);
            // Mode 2, and any value other than 0 or 1, falls through to sheet.
            default:
                composer = (W.Composer) composerArg;
                intValue = (Integer) changedArg;
                return DsComponentsKt.sheet(this.callback, this.theme, this.rule, this.columns, this.rows, composer, intValue);
        }
    }
}
