/*
 * Holds a C0_2 and a c_2, and calls copyThemeSpec or importThemeSpec with them when invoked
 * without arguments.
 */
package fun.harshit.studylauncher.ui;

import H0.C0_2;
import W4.a_2;
import W4.c_2;

public final class ThemeEditorAction implements a_2 {
    public final C0_2 editor;
    public final c_2 onResult;
    // Picks the call made by invoke().
    public final int selector;

    /**
     * The selector comes from which constructor is used rather than being passed in. Putting the
     * c_2 first gives 1 (importThemeSpec), and putting the C0_2 first gives 0 (copyThemeSpec), so
     * swapping the argument order changes the action.
     */
    public ThemeEditorAction(c_2 oneArgFunction, C0_2 themeSpec) {
        this.selector = 1;
        this.onResult = oneArgFunction;
        this.editor = themeSpec;
    }

    public ThemeEditorAction(C0_2 themeSpec, c_2 oneArgFunction) {
        this.selector = 0;
        this.editor = themeSpec;
        this.onResult = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return ThemeEditorKt.copyThemeSpec(this.editor, this.onResult);
            default:
                return ThemeEditorKt.importThemeSpec(this.editor, this.onResult);
        }
    }
}
