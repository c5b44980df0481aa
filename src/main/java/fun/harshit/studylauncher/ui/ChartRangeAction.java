/*
 * Binds a list and a timestamp to one of three drawing calls and runs it when invoke() receives
 * its single argument, which is cast to r0.f_2 and passed last.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ChartRangeAction implements W4.c_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final List items;
    public final long timestamp;

    public ChartRangeAction(int kind, long timestamp, List items) {
        this.kind = kind;
        this.items = items;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object p1) {
        int kind = this.kind;
        // The cast runs before the switch, so an argument of another type fails for every kind,
        // not just one.
        r0.f_2 continuation = (r0.f_2) p1;
        switch (kind) {
            case 0:
                return ChartsKt.drawLineTrend(this.items, this.timestamp, continuation);
            case 1:
                return DsExtraPaperKt.drawSparkBody(this.items, this.timestamp, continuation);
            // Any kind other than 0 or 1, not only 2, draws with drawSparkline.
            default:
                return MarketBoardsKt.drawSparkline(this.items, this.timestamp, continuation);
        }
    }
}
