/*
 * Captures a symbol and three doubles, and on each invoke forwards them with the argument cast to
 * N0.A_2 to IntelChartsKt.drawChart, in the order symbol, market, start, end.
 */
package fun.harshit.studylauncher.ui;

import N0.A_2;
import W4.c_2;

public final class IntelChartFunction2 implements c_2 {
    public final String symbol;
    public final double market;
    public final double start;
    public final double end;

    public IntelChartFunction2(String symbol, double market, double start, double end) {
        this.symbol = symbol;
        this.market = market;
        this.start = start;
        this.end = end;
    }

    @Override
    public final Object invoke(Object dialogState) {
        return IntelChartsKt.drawChart(
                symbol,
                market,
                start,
                end,
                (A_2) dialogState
        );
    }
}
