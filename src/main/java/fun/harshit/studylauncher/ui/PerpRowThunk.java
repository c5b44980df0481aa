/*
 * Binds a W4.c_2 and a PerpRow so invoke() can later pass both to openSymbol for selector 0,
 * openPair for 1, or MarketBoardsKt.openPerpSymbol for any other selector, and returns that call's
 * result. Every branch passes row first and source second.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PerpRow;

public final class PerpRowThunk implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    public final W4.c_2 row;
    public final PerpRow source;

    public PerpRowThunk(W4.c_2 row, PerpRow source, int selector) {
        this.selector = selector;
        this.row = row;
        this.source = source;
    }

    @Override // W4.a_2
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MarketBoardsKt$CryptoPanel$2$3.openSymbol(this.row, this.source);
            case 1:
                return MarketBoardsKt$CryptoPanel$2$3$3$1.openPair(this.row, this.source);
            default:
                return MarketBoardsKt.openPerpSymbol(this.row, this.source);
        }
    }
}
