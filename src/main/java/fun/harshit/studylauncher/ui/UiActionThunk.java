/*
 * Wraps thirty single-holder actions from backtest, books, companion, cricket, drawer,
 * confirm-dialog and settings code as parameterless callbacks. An instance stores a selector and
 * one W.i0_2. Each invoke() runs the selected static method again with that holder and returns its
 * result without inspecting it.
 */
package fun.harshit.studylauncher.ui;

// No-argument callback capturing a single state holder and forwarding
// it to the static handler chosen by the selector.
public final class UiActionThunk implements W4.a_2 {

    /**
     * Both fields are final, so an instance cannot be retargeted; a different action needs a new
     * instance.
     */
    public final int selector; public final W.i0_2 state;

    // 0:BacktestUiKt 1:BooksGitaKt 2:BooksReaderKt 3:BooksReaderKt 4:BooksReaderKt 5:BooksReaderKt 6:BooksUiKt 7:BooksUiKt 8:BooksUiKt 9:BooksUiKt 10:BooksUiKt 11:BooksUiKt 12:BooksUiKt 13:BooksUiKt 14:BooksUiKt 15:CompanionUiKt 16:CompanionUiKt 17:CricketUiKt 18:CricketUiKt 19:CricketUiKt 20:CricketUiKt 21:DrawerKt 22:DrawerKt 23:DrawerKt 24:DrawerKt 25:DrawerKt 26:DsConfirmKt 27:DsConfirmKt 28:DsConfirmKt other:DsExtra4eKt
    public UiActionThunk(final int selector, final W.i0_2 state) {
        this.selector = selector; this.state = state;
    }

    @Override public Object invoke() {
        // Callers name an action only by this int. Adding a handler needs a new case number,
        // because renumbering existing cases silently retargets every caller that passes an old
        // number.
        switch (selector) {
            case 0:
                return BacktestUiKt.runBacktest(state);
            case 1:
                return BooksGitaKt.resetChapterIndex(state);
            case 2:
                return BooksReaderKt.onPageReady(state);
            case 3:
                return BooksReaderKt.onPageLoaded(state);
            case 4:
                return BooksReaderKt.onSelectionCleared(state);
            case 5:
                return BooksReaderKt.pagedBodyFlagToggle(state);
            case 6:
                return BooksUiKt.clearBookQuery(state);
            case 7:
                return BooksUiKt.openImportPicker(state);
            case 8:
                return BooksUiKt.toggleBookSort(state);
            case 9:
                return BooksUiKt.downloadedList(state);
            case 10:
                return BooksUiKt.dismissBookMenu(state);
            case 11:
                return BooksUiKt.refreshBookList(state);
            case 12:
                return BooksUiKt.clearBookFilter(state);
            case 13:
                return BooksUiKt.closeBookSheet(state);
            case 14:
                return BooksUiKt.resetSelection(state);
            case 15:
                return CompanionUiKt.openCompanionSettings(state);
            case 16:
                return CompanionUiKt.resetCompanion(state);
            case 17:
                return CricketUiKt.clearCricketFilter(state);
            case 18:
                return CricketUiKt.refreshCricketScores(state);
            case 19:
                return CricketUiKt.toggleCricketFollow(state);
            case 20:
                return CricketUiKt.closeCricketPanel(state);
            case 21:
                return DrawerKt.openDrawer(state);
            case 22:
                return DrawerKt.closeDrawerTab(state);
            case 23:
                return DrawerKt.clearDrawerSearch(state);
            case 24:
                return DrawerKt.resetDrawerScroll(state);
            case 25:
                return DrawerKt.toggleDrawerEdit(state);
            // Selectors 26 to 28 all call into DsConfirmKt, and 26 and 27 reach two distinct
            // dismiss methods.
            case 26:
                return DsConfirmKt.dismissFor(state);
            case 27:
                return DsConfirmKt.dismissState(state);
            case 28:
                return DsConfirmKt.showDialogState(state);
            // Catches selectors from 29 upward as well as negatives, so a mistyped selector runs
            // toggleSettingsState instead of failing.
            default:
                return DsExtra4eKt.toggleSettingsState(state);
        }
    }
}
