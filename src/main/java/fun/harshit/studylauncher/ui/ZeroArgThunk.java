/*
 * Stateless no-argument action holding only an index, which picks one of thirty parameterless
 * calls spread over many UI files. Indexes 0 to 28 map one to one onto the listed cases, and every
 * other value runs HomeKt.homeContentAction. Invoke calls its target every time and keeps nothing
 * itself, so any reuse of a result must happen in the caller.
 */
package fun.harshit.studylauncher.ui;

public final class ZeroArgThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;

    public ZeroArgThunk(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Existing instances are built with fixed index numbers, so adding a target means adding a
        // new case, not renumbering the ones that exist.
        switch (index) {
            case 0:
                return BooksGitaKt.createChapterState();
            case 1:
                return BooksUiKt.createDetailState();
            case 2:
                return BooksUiKt.createSortState();
            case 3:
                return BooksUiKt.createSelectionState();
            case 4:
                return BooksUiKt.createScrollState();
            case 5:
                return BooksUiKt.createFilterState();
            case 6:
                return BooksUiKt.createQueryState();
            case 7:
                return BooksUiKt.createNullState();
            case 8:
                return BooksUiKt.createPageState();
            case 9:
                return BooksUiKt.createPanelState();
            case 10:
                return BooksWebKt.noopCallback();
            case 11:
                return CompanionUiKt.createCompanionState();
            case 12:
                return ConfigUiKt.noOp();
            case 13:
                return CoreLookBridge.currentPack();
            case 14:
                return CoverCache.getHttpClient();
            case 15:
                return CricketUiKt.createMatchState();
            case 16:
                return CricketUiKt.createScoreState();
            case 17:
                return DrawerKt.createDrawerState();
            case 18:
                return DrawerKt.createOpenState();
            case 19:
                return DrawerKt.createMenuState();
            case 20:
                return DrawerKt.createHeaderState();
            case 21:
                return DrawerKt.createCloseState();
            case 22:
                return DsConfirmKt.createDialogState();
            case 23:
                return DsExtra4eKt.createCollapsedState();
            case 24:
                return DsGesturesKt.unitCallback();
            case 25:
                return EloBoostKt.createTopicState();
            case 26:
                return HiddenViewerKt.createClosingState();
            case 27:
                return HiddenViewerKt.createNoteState();
            case 28:
                return HiddenViewerKt.createTakeOverState();
            // Index 29 and any negative or larger value end up here, because the constructor
            // accepts any int without a range check.
            default:
                return HomeKt.homeContentAction();
        }
    }
}
