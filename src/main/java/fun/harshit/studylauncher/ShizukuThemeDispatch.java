/*
 * Holds a one-argument callback and, when invoked, hands it to ShizukuTheme's apply or reset body,
 * returning that method's result.
 */
package fun.harshit.studylauncher;

import W4.c_2;

/** No-argument callback wrapping a captured one-argument callback. */
public final class ShizukuThemeDispatch implements W4.a_2 {
    public final int caseIndex;
    public final c_2 inner;

    public ShizukuThemeDispatch(int caseIndex, c_2 inner) {
        this.caseIndex = caseIndex;
        this.inner = inner;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return ShizukuTheme.applyAsyncBody(inner);
            // Any caseIndex other than 0 runs the reset body.
            default: return ShizukuTheme.resetAsyncBody(inner);
        }
    }
}
