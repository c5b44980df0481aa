/*
 * Receives a symbol from a one-argument call and forwards it last, after the store, label and four
 * captured states. Variant 0 goes to onSymbol; any other value goes to onSymbolAlt.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

// Passes a picked symbol to one of the market handlers, chosen by variant.
public final class MarketSymbolHandler implements W4.c_2 {
    public final String label;
    public final Store store;
    public final W.i0_2 firstState;
    public final W.i0_2 secondState;
    public final W.i0_2 thirdState;
    public final W.i0_2 fourthState;
    public final int variant;

    public MarketSymbolHandler(Store store, String label, W.i0_2 firstState, W.i0_2 secondState, W.i0_2 thirdState, W.i0_2 fourthState, int variant) {
        this.variant = variant;
        this.store = store;
        this.label = label;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object symbol) {
        switch (variant) {
            case 0:
                // The argument is cast to String, so a non-String symbol throws ClassCastException
                // here, while null passes the cast unchanged.
                return MarketsKt.onSymbol(store, label, firstState, secondState, thirdState, fourthState, (String) symbol);
            default:
                return MarketsKt.onSymbolAlt(store, label, firstState, secondState, thirdState, fourthState, (String) symbol);
        }
    }
}
