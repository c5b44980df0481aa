/*
 * Binds a List and a W.i0_2 so invoke() can later pass them to restoreHoldings for selector 0,
 * restoreWatchlist for 1, or restoreItems for any other value. Each target receives row before
 * holdings, the reverse of the constructor's order.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ListThunk2 implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    public final List holdings;
    public final W.i0_2 row;

    public ListThunk2(List holdings, W.i0_2 row, int selector) {
        this.selector = selector;
        this.holdings = holdings;
        this.row = row;
    }

    @Override // W4.a_2
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MarketBoardsKt$PortfolioPanel$2$3$1$1.restoreHoldings(this.row, this.holdings);
            case 1:
                return MarketBoardsKt$WatchlistPanel$3$1$1.restoreWatchlist(this.row, this.holdings);
            default:
                return ToolboxKt$ReadLaterCard$1$3$2.restoreItems(this.row, this.holdings);
        }
    }
}
