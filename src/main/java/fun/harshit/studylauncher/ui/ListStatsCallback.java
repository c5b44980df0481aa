/*
 * Casts its single argument to r0.f_2 and forwards it, with the captured entries and total, to
 * drawBars for index 0 or to drawHeatmapCells for any other index.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ListStatsCallback implements W4.c_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final List entries;
    public final int total;

    /**
     * Arguments arrive as total, index, entries, which differs from the field order.
     */
    public ListStatsCallback(int total, int index, List entries) {
        this.index = index;
        this.entries = entries;
        this.total = total;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        r0.f_2 scope = (r0.f_2) value;
        switch (index) {
            case 0:
                return InsightsUiKt$FocusStatsCard$1.drawBars(entries, total, scope);
            default:
                return ChartsKt.drawHeatmapCells(entries, total, scope);
        }
    }
}
