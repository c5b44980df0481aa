/*
 * Bundles three untyped values, an int passed through as count and a selector, so that a later
 * call with a composer and an Integer of changed flags can re-run one of twelve composable
 * functions. The caller must store values whose runtime types match the casts of the chosen case.
 * invoke casts first, second and third to those types, forwards count unchanged as the fourth
 * argument, then adds the composer and the unboxed flags. Whatever the selected function returns
 * is passed back.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PerpRow;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import java.util.List;

import grid.GridState;
import modifier.Modifier;
import runtime.Composer;

/** Composable restart callback: given a composer and a changed-flags value, it calls the
 *  composable picked by {@code caseIndex} with the three captured values and {@code count}. */
public final class ComposeSlotAction implements functions.TwoArgFunction {
    /**
     * Held as Object so one class can serve every case; each case casts these three to the types
     * its target expects, and a mismatch raises ClassCastException only when invoke runs, not at
     * construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int count;
    /**
     * Selects the target; 0 to 10 pick a specific function and every other value, including
     * negatives, falls to the default branch.
     */
    public final int caseIndex;

    public ComposeSlotAction(int count, int caseIndex, Object first, Object second, Object third) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.count = count;
    }

    /**
     * Takes the action before count, stores it in second and leaves third as given, so new
     * ComposeSlotAction(grid, content, onRetry, 2, 0) later calls BloomKt.restartBloomScreen(grid,
     * onRetry, content, 2, composer, changed).
     */
    public ComposeSlotAction(Object first, Object third, functions.NoArgFunction action, int count, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.third = third;
        this.second = action;
        this.count = count;
    }

    @Override
    public Object invoke(Object composerValue, Object changedValue) {
        switch (caseIndex) {
            case 0: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                functions.CallbackFn content = (functions.CallbackFn) third;
                return BloomKt.restartBloomScreen(
                        (GridState) first, (functions.NoArgFunction) second, content, count, composer, changed);
            }
            // With the first constructor, new ComposeSlotAction(0, 1, a, onBack, b) reaches
            // BooksWebKt.d(a, b, onBack, 0, composer, changed): first and third go in as the two
            // strings, second as the back handler.
            case 1: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                functions.NoArgFunction onBack = (functions.NoArgFunction) second;
                return BooksWebKt.d((String) first, (String) third, onBack, count, composer, changed);
            }
            case 2: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                functions.NoArgFunction content = (functions.NoArgFunction) second;
                return HomeKt.B((FocusState) first, (Store) third, content, count, composer, changed);
            }
            case 3: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                Boolean enabled = (Boolean) third;
                return IslandDiagnosticsKt.b((String) first, (String) second, enabled, count, composer, changed);
            }
            case 4: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                functions.OneArgFunction onGuide = (functions.OneArgFunction) third;
                return LauncherSettingsKt.l((List) first, (List) second, onGuide, count, composer, changed);
            }
            case 5: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                String key = (String) third;
                return LauncherSettingsKt.s((Store) first, (List) second, key, count, composer, changed);
            }
            case 6: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                functions.OneArgFunction onPaperTrade = (functions.OneArgFunction) third;
                return MarketBoardsKt.i((PerpRow) first, (Modifier) second, onPaperTrade, count, composer, changed);
            }
            case 7: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                String key = (String) third;
                return MarketsKt.q((String) first, (String) second, key, count, composer, changed);
            }
            case 8: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                Modifier modifier = (Modifier) third;
                return NovaKt.l((String) first, (String) second, modifier, count, composer, changed);
            }
            case 9: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                String resetKey = (String) third;
                return PlotVizAKt.C((List) first, (String) second, resetKey, count, composer, changed);
            }
            case 10: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                StudyState state = (StudyState) third;
                return SettingsKt.y((Store) first, (List) second, state, count, composer, changed);
            }
            // Reached for 11 and for every value outside 0 to 10; it expects a List, a String and
            // a one-argument function in first, second and third.
            default: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                functions.OneArgFunction onChat = (functions.OneArgFunction) third;
                return StrategiesUiKt.w((List) first, (String) second, onChat, count, composer, changed);
            }
        }
    }
}
