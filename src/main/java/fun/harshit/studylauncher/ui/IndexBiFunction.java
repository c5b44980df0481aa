/*
 * Pairs an integer with a case number so that one two-argument callback type can stand in for
 * thirty different screen and card functions. These span the assistant, backtest, books,
 * companion, config, cricket, gallery, finance, home, insights, intel, island and market code.
 * Each call casts the first argument to W.o_2 and unboxes the second to an int. It then forwards
 * the stored index with both to the function chosen by caseIndex and returns that function's
 * result unchanged.
 */
package fun.harshit.studylauncher.ui;

public final class IndexBiFunction implements W4.e_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    /**
     * Passed unchanged as the first argument of every target; this class never reads or alters it,
     * so its meaning belongs entirely to the target functions.
     */
    public final int index;

    /**
     * The forwarded value comes first and the case number second here, the reverse of
     * DispatchThunk2 and StateThunk, which take the case number first.
     */
    public IndexBiFunction(
            int index,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.index = index;
    }

    /**
     * arg1 must be a non-null Integer; unboxing null throws NullPointerException, and any other
     * type throws ClassCastException before the target runs.
     */
    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // Adding a target means adding a numbered branch before the default, since any number not
        // listed, including 29 and every negative value, falls through to restartLiquidationsFeed.
        switch (caseIndex) {
            case 0: { // AssistantRoutinesSettingsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return AssistantRoutinesSettingsKt.recomposeSettings(index, composer, changed);
            }
            case 1: { // BacktestUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return BacktestUiKt.recomposeBacktestScreen(index, composer, changed);
            }
            // Cases 2 to 5 all go to BooksUiKt (header, shelf, search and the tab itself) and are
            // told apart only by number, so swapping numbers at a construction site swaps which
            // part is called.
            case 2: { // BooksUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return BooksUiKt.recomposeBooksHeader(index, composer, changed);
            }
            case 3: { // BooksUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return BooksUiKt.recomposeBooksShelf(index, composer, changed);
            }
            case 4: { // BooksUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return BooksUiKt.recomposeBooksSearch(index, composer, changed);
            }
            case 5: { // BooksUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return BooksUiKt.booksTab(index, composer, changed);
            }
            case 6: { // CompanionUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return CompanionUiKt.recomposeCompanionScreen(index, composer, changed);
            }
            // Cases 7 and 8 both belong to the model activity screen, the second going through
            // recomposeModelActivityEnd.
            case 7: { // ConfigUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return ConfigUiKt.recomposeModelActivity(index, composer, changed);
            }
            case 8: { // ConfigUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return ConfigUiKt.recomposeModelActivityEnd(index, composer, changed);
            }
            // Cases 9 to 11 cover the cricket scores, header and list.
            case 9: { // CricketUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return CricketUiKt.recomposeCricketScores(index, composer, changed);
            }
            case 10: { // CricketUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return CricketUiKt.recomposeCricketHeader(index, composer, changed);
            }
            case 11: { // CricketUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return CricketUiKt.recomposeCricketList(index, composer, changed);
            }
            // The gallery parts are numbered out of letter order: 12 is part B, 13 part A, 14 the
            // body, 15 part D and 16 part C.
            case 12: { // DsGalleryKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return DsGalleryKt.callGalleryPartB(index, composer, changed);
            }
            case 13: { // DsGalleryKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return DsGalleryKt.callGalleryPartA(index, composer, changed);
            }
            case 14: { // DsGalleryKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return DsGalleryKt.callDsGalleryBody(index, composer, changed);
            }
            case 15: { // DsGalleryKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return DsGalleryKt.callGalleryPartD(index, composer, changed);
            }
            case 16: { // DsGalleryKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return DsGalleryKt.callGalleryPartC(index, composer, changed);
            }
            case 17: { // FinanceReviewKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return FinanceReviewKt.restartFinanceReviewSettings(index, composer, changed);
            }
            // Cases 18 and 19 are the only HomeKt targets: Placeholder and EmptyState.
            case 18: { // HomeKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return HomeKt.Placeholder(index, composer, changed);
            }
            case 19: { // HomeKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return HomeKt.EmptyState(index, composer, changed);
            }
            case 20: { // InsightsUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return InsightsUiKt.recomposeHabitsCard(index, composer, changed);
            }
            case 21: { // InsightsUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return InsightsUiKt.recomposeGardenCard(index, composer, changed);
            }
            case 22: { // IntelInsightsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return IntelInsightsKt.intelInsightsPageContent(index, composer, changed);
            }
            case 23: { // IslandSettingsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return IslandSettingsKt.recomposeIslandSettings(index, composer, changed);
            }
            // Cases 24 to 26 address the MarketBoardsKt hub and its calendar and portfolio panels,
            // while 27 and 28 address the MarketExtrasKt clock and trade calculator cards.
            case 24: { // MarketBoardsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return MarketBoardsKt.marketsHubRecompose(index, composer, changed);
            }
            case 25: { // MarketBoardsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return MarketBoardsKt.calendarPanelRecompose(index, composer, changed);
            }
            case 26: { // MarketBoardsKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return MarketBoardsKt.portfolioPanelRecompose(index, composer, changed);
            }
            case 27: { // MarketExtrasKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return MarketExtrasKt.restartMarketClockCard(index, composer, changed);
            }
            case 28: { // MarketExtrasKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return MarketExtrasKt.restartTradeCalcCard(index, composer, changed);
            }
            // Fallback for 29 and every unlisted number, so a wrong case number calls the
            // liquidations feed rather than throwing.
            default: {
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return MarketExtrasKt.restartLiquidationsFeed(index, composer, changed);
            }
        }
    }
}
