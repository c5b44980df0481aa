/*
 * Pairs a case number with two untyped values. When invoked with no arguments, it casts them to
 * the types the chosen case expects and calls one handler from the quick-jump, strategy, suite,
 * theme or YouTube code. Whoever builds an instance must pair each case number with values of
 * matching types, because a mismatch only shows up as a ClassCastException at invoke time.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.view.View;

import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtNote;

public final class DispatchThunk2 implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    /**
     * The type depends on the case: for example, a Context for cases 2 and 5, a View for case 3,
     * and a YtNote for any case number other than 0 through 7.
     */
    public final Object first;
    public final Object second;

    public DispatchThunk2(
            int caseIndex,
            Object first,
            Object second
    ) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: { // QuickJumpKt
                return QuickJumpKt.openSettingsHit((W4.e_2) first, (SettingsHit) second);
            }
            case 1: { // StrategiesUiKt
                return StrategiesUiKt.onStrategyPicked((W4.c_2) first, (PaperStrategy) second);
            }
            case 2: { // SuiteUiKt
                return SuiteUiKt.runSuiteAction((Context) first, (n5.c_2) second);
            }
            case 3: { // ThemeKt
                return ThemeKt.applyPack((View) first, (Pack) second);
            }
            case 4: { // YouTubeUiKt
                return YouTubeUiKt.onPlayerCtl((W.i0_2) first, (YtPlayerCtl) second);
            }
            case 5: { // YouTubeUiKt
                return YouTubeUiKt.openCourse((Context) first, (YtCourse) second);
            }
            case 6: { // YouTubeUiKt
                return YouTubeUiKt.dismissAndReset((W4.a_2) first, (f0_2) second);
            }
            case 7: { // YouTubeUiKt
                return YouTubeUiKt.onNotePicked((W4.c_2) first, (YtNote) second);
            }
            default: { // YouTubeUiKt
                return YouTubeUiKt.startNoteEdit((YtNote) first, (W.i0_2) second);
            }
        }
    }
}
