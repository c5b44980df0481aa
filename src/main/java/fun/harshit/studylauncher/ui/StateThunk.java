/*
 * Wraps one state holder with a case number so that a no-argument callback can run one of eighteen
 * calls on that holder from the strategy, study-tool, suite, widget and YouTube code. Most carry
 * open, close, toggle or clear names.
 */
package fun.harshit.studylauncher.ui;

public final class StateThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final W.i0_2 state;

    /**
     * The same W.i0_2 can back several instances, for example an open and a close callback that
     * differ only in caseIndex.
     */
    public StateThunk(
            int caseIndex,
            W.i0_2 state
    ) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Paired cases sit next to each other: 0 and 1 open and close the strategy dialog, 9 and
        // 10 the add-course view, 11 and 12 the notes sheet, and 14 and 15 search.
        switch (caseIndex) {
            case 0: { // StrategiesUiKt
                return StrategiesUiKt.openStrategyDialog(state);
            }
            case 1: { // StrategiesUiKt
                return StrategiesUiKt.closeStrategyDialog(state);
            }
            case 2: { // StrategiesUiKt
                return StrategiesUiKt.onDetailToggle(state);
            }
            case 3: { // StrategiesUiKt
                return StrategiesUiKt.strategyDetailSpacer(state);
            }
            case 4: { // StudyToolsKt
                return StudyToolsKt.clearMockState(state);
            }
            case 5: { // SuiteUiKt
                return SuiteUiKt.clearUninstallTarget(state);
            }
            case 6: { // WidgetsKt
                return WidgetsKt.closePicker(state);
            }
            case 7: { // WidgetsKt
                return WidgetsKt.toggleEditing(state);
            }
            case 8: { // WidgetsKt
                return WidgetsKt.openPicker(state);
            }
            case 9: { // YouTubeUiKt
                return YouTubeUiKt.openAddCourse(state);
            }
            case 10: { // YouTubeUiKt
                return YouTubeUiKt.closeAddCourse(state);
            }
            case 11: { // YouTubeUiKt
                return YouTubeUiKt.openNotesSheet(state);
            }
            case 12: { // YouTubeUiKt
                return YouTubeUiKt.closeNotesSheet(state);
            }
            case 13: { // YouTubeUiKt
                return YouTubeUiKt.toggleFullscreen(state);
            }
            case 14: { // YouTubeUiKt
                return YouTubeUiKt.openSearch(state);
            }
            case 15: { // YouTubeUiKt
                return YouTubeUiKt.closeSearch(state);
            }
            case 16: { // YouTubeUiKt
                return YouTubeUiKt.toggleDescription(state);
            }
            // Reached for 17 and every unlisted number, so an out-of-range index calls
            // clearSelection instead of throwing.
            default: { // YouTubeUiKt
                return YouTubeUiKt.clearSelection(state);
            }
        }
    }
}
