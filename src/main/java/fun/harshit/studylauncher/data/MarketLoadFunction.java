/*
 * Binds a symbol and a range, so a caller supplies only a limit and an end time. Klines are then
 * loaded through Markets$load$2.klinesUncached for index 0 or klinesCached otherwise.
 */
package fun.harshit.studylauncher.data;

import functions.TwoArgFunction;

public final class MarketLoadFunction implements TwoArgFunction {
    
    @Override
    public final Object invoke(final Object limit, final Object endTime) {
        switch (this.caseIndex) {
            case 0:
                // limit is unboxed and fails on null, while endTime stays a Long and can pass
                // through as null.
                return 
                    Markets$load$2.klinesUncached(this.symbol, this.range, ((Integer)limit).intValue(), (Long)endTime);
            default:
                return 
                    Markets$load$2.klinesCached(this.symbol, this.range, ((Integer)limit).intValue(), (Long)endTime);
        }
    }

public final int caseIndex;
public final java.lang.String range;
public final java.lang.String symbol;

public MarketLoadFunction(final java.lang.String s, final java.lang.String range, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.symbol = s;
    this.range = range;
}
}
