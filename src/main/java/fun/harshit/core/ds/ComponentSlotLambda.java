/*
 * Keeps a title, a Modifier, a callback, a W4.CallbackFn and two integers, and forwards them to a
 * bar function in DsComponentsKt on each invoke. Mode zero selects topBar and every other value
 * selects headerBar. Both calls use the same argument order, so mode is the only thing that
 * changes the result.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class ComponentSlotLambda implements W4.TwoArgFunction {
    public final int mode;
    public final String title;
    public final Modifier theme;
    public final W4.NoArgFunction callback;
    public final W4.CallbackFn rule;
    public final int first;
    public final int second;

    public ComponentSlotLambda(
        String title,
        Modifier theme,
        W4.NoArgFunction callback,
        W4.CallbackFn rule,
        int first,
        int second,
        int mode
    ) {
        this.mode = mode;
        this.title = title;
        this.theme = theme;
        this.callback = callback;
        this.rule = rule;
        this.first = first;
        this.second = second;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        W.Composer composer;
        int intValue;
        // The switch has one explicit case, so it acts as a two-way branch on whether mode is
        // zero.
        switch (this.mode) {
            case 0:
                composer = (W.Composer) composerArg;
                intValue = (Integer) changedArg;
                return DsComponentsKt.topBar(this.title, this.theme, this.callback, this.rule, this.first, this.second, composer, intValue);
            // For example, mode 1 and mode 7 both reach headerBar.
            default:
                W.Composer composer3 = (W.Composer) composerArg;
                int intValue2 = (Integer) changedArg;
                return DsComponentsKt.headerBar(this.title, this.theme, this.callback, this.rule, this.first, this.second, composer3, intValue2);
        }
    }
}
