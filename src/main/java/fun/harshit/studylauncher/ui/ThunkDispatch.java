/*
 * Holds two W.i0_2 states and, on each zero-argument invoke, passes them as (first, second) to one
 * of twenty-nine targets selected by kind. Kinds 0 to 27 are listed explicitly and every other
 * value falls to segmentToggle. The targets never receive the states in swapped order.
 */
package fun.harshit.studylauncher.ui;

public final class ThunkDispatch implements W4.a_2 {
    public final int kind;
    public final W.i0_2 first;
    public final W.i0_2 second;

    /**
     * Kind comes first here, unlike in the classes that take it last. The constructor stores it
     * without range checks.
     */
    public ThunkDispatch(int kind, W.i0_2 first, W.i0_2 second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Each number is tied to one target, so renumbering or inserting a case changes which
        // action existing callers run.
        switch (kind) {
            // Kinds 0 and 1 call two functions on the same holder with identical arguments. Only
            // the target differs.
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$3.openNewStrategy(first, this.second);
            case 1:
                return BacktestUiKt$BacktestTab$setupBlock$1$3.openAdvancedBuilder(first, this.second);
            case 2:
                return BooksUiKt$BooksTab$5$1.resetReaderState(first, this.second);
            // Kinds 3 and 4 share a holder as well: toggleTakeOver and closeAll get the same two
            // states.
            case 3:
                return HiddenViewerKt$HiddenViewerScreen$4$3$3.toggleTakeOver(first, this.second);
            case 4:
                return HiddenViewerKt$HiddenViewerScreen$4$3$3.closeAll(first, this.second);
            case 5:
                return InterviewRadarKt$InterviewRadarCard$2.clearSearch(first, this.second);
            case 6:
                return LauncherKt$LauncherRootInner$26.createShowJumpAction(first, this.second);
            case 7:
                return LauncherKt$LauncherRootInner$26.createShowAgentAction(first, this.second);
            case 8:
                return MarketsKt$IndicatorManager$2$1.onAddButtonClick(first, this.second);
            case 9:
                return MarketsKt$IndicatorManager$2$1.onAddPanelOpen(first, this.second);
            // Kinds 10 and 11 share one holder, and kind 12 uses a nested holder under it. All
            // three pass the states unchanged.
            case 10:
                return PlotUiKt$PlotHome$2.createDashboard(first, this.second);
            case 11:
                return PlotUiKt$PlotHome$2.createPanel(first, this.second);
            case 12:
                return PlotUiKt$PlotHome$2$1$12.addNewPanel(first, this.second);
            case 13:
                return ShizukuSettingsKt$ShizukuSettingsBody$4.resetSystemColours(first, this.second);
            case 14:
                return StrategiesUiKt$StrategiesTab$2$6.closeDetailAndClearSelection(first, this.second);
            case 15:
                return StrategyBuilderKt$StrategyBuilder$1$1.clearWireAndSelection(first, this.second);
            case 16:
                return StudyExtrasKt$CodeforcesCard$2.saveHandle(first, this.second);
            case 17:
                return StudyExtrasKt$GitHubCard$2.onShowUser(first, this.second);
            case 18:
                return StudyExtrasKt$GitHubCard$2$1.clearUser(first, this.second);
            // Kinds 19 and 20 route save and delete to the same holder with the same two states.
            case 19:
                return ThemeEditorKt$ThemeEditor$1.saveThemeAction(first, this.second);
            case 20:
                return ThemeEditorKt$ThemeEditor$1.deleteThemeAction(first, this.second);
            case 21:
                return YouTubeUiKt$YouTubeSegment$7.clearPlayback(first, this.second);
            case 22:
                return BooksGitaKt.goToPreviousVerse(first, this.second);
            case 23:
                {
                    // Copying the field to a local keeps the same call order, first then second.
                    W.i0_2 second = this.second;
                    return DsConfirmKt.dismissAndInvoke(first, second);
                }
            case 24:
                return HiddenViewerKt.closeHiddenScreen(first, this.second);
            case 25:
                return MediaThinUiKt.setClassicDisabled(first, this.second);
            case 26:
                return MediaUiKt.setSpotifyAndClearYt(first, this.second);
            case 27:
                return StudyToolsKt.endMockSession(first, this.second);
            // Reached for any kind outside 0 to 27, including negative values.
            default:
                return YouTubeUiKt.segmentToggle(first, this.second);
        }
    }
}
