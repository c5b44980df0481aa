/*
 * Defers one call on a captured f0_2 state until invoke() runs. kind selects among thirty helpers
 * spread over launcher, markets, media, news, plot, reader, settings, strategies, toolbox and
 * books classes. Each helper receives only the state, so two thunks with the same kind and the
 * same state object make the same call.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class SwitchValueThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final f0_2 state;

    @Override
    public final Object invoke() {
        // Kinds 0–28 name one helper each; 29 and any out-of-range value go to
        // BooksUiKt.onLibraryClick. For example, kind 22 calls BooksPagedKt.nextPage, 23
        // previousPage and 24 resetPage.
        switch (this.kind) {
            case 0:
                return LauncherKt$LauncherRootInner$22$8$13$2.showPageOne(this.state);
            case 1:
                // Kinds 1 to 4 all call a method named resetPage, but on four different nested
                // classes, so each kind reaches a distinct target.
                return LauncherKt$LauncherRootInner$22$8$19.resetPage(this.state);
            case 2:
                return LauncherKt$LauncherRootInner$22$8$19$2.resetPage(this.state);
            case 3:
                return LauncherKt$LauncherRootInner$22$8$4.resetPage(this.state);
            case 4:
                return LauncherKt$LauncherRootInner$22$8$4$2.resetPage(this.state);
            case 5:
                return MarketsKt$ChartPanel$4$8$2.onClick(this.state);
            case 6:
                return MediaSpotifyUiKt$PlaylistSheet$2.bumpReload(this.state);
            case 7:
                // Kinds 7 and 8 share NewsUiKt$NewsPanel$2 but call showMore and showMorePage
                // respectively.
                return NewsUiKt$NewsPanel$2.showMore(this.state);
            case 8:
                return NewsUiKt$NewsPanel$2.showMorePage(this.state);
            case 9:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1$4.incrementTick(this.state);
            case 10:
                // Kinds 10–12 call bumpTick on three separate PlotUiKt$PlotPanelCard classes, and
                // kinds 15–17 do the same on three SettingsKt$SettingsScreen classes.
                return PlotUiKt$PlotPanelCard$3$3.bumpTick(this.state);
            case 11:
                return PlotUiKt$PlotPanelCard$5.bumpTick(this.state);
            case 12:
                return PlotUiKt$PlotPanelCard$6$1.bumpTick(this.state);
            case 13:
                return ReaderKt$ProblemSheet$3$1$3.onClick(this.state);
            case 14:
                return SettingsKt$MoreOptions$2$1.onClick(this.state);
            case 15:
                return SettingsKt$SettingsScreen$4$1.bumpTick(this.state);
            case 16:
                return SettingsKt$SettingsScreen$4$2$1.bumpTick(this.state);
            case 17:
                return SettingsKt$SettingsScreen$4$3$1.bumpTick(this.state);
            case 18:
                // Kinds 18 and 21 both call incrementRetry, on a StrategiesUiKt class and on
                // BooksGitaKt respectively.
                return StrategiesUiKt$TradesChartPanel$3.incrementRetry(this.state);
            case 19:
                return ToolboxKt$DevToolsCard$1.onClick(this.state);
            case 20:
                return ToolboxKt$TipCard$1$1.advanceTip(this.state);
            case 21:
                return BooksGitaKt.incrementRetry(this.state);
            case 22:
                return BooksPagedKt.nextPage(this.state);
            case 23:
                return BooksPagedKt.previousPage(this.state);
            case 24:
                return BooksPagedKt.resetPage(this.state);
            case 25:
                return BooksReaderKt.onAnnotationSelected(this.state);
            case 26:
                return BooksReaderKt.onSelectionChanged(this.state);
            case 27:
                return BooksReaderKt.pagedBodyAction(this.state);
            case 28:
                return BooksReaderKt.runPagedBody(this.state);
            default:
                return BooksUiKt.onLibraryClick(this.state);
        }
    }

    /**
     * Parameters run (kind, state); kind is stored without a range check.
     */
    public SwitchValueThunk(int kind, f0_2 state) {
        this.kind = kind;
        this.state = state;
    }
}
