/*
 * Keeps a data item, a label, a list and a count, and replays them into one of two PlotVizBKt
 * functions each time it is invoked with a composer and changed flags.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PData;

import java.util.List;

import runtime.Composer;

/** Composable restart callback for {@link PlotVizBKt#u} ({@code caseIndex} 0) and
 *  {@link PlotVizBKt#G} (otherwise) with the captured data, label, items and count. */
public final class PlotDataCallback implements functions.TwoArgFunction {
    public final PData data;
    public final String label;
    public final List items;
    public final int count;
    public final int caseIndex;

    public PlotDataCallback(PData data, String label, java.util.List items, int count, int caseIndex) {
        this.caseIndex = caseIndex;
        this.data = data;
        this.label = label;
        this.items = items;
        this.count = count;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (caseIndex) {
            case 0:  return PlotVizBKt.u(data, label, items, count, (Composer) composer, ((Integer) changed).intValue());
            default: return PlotVizBKt.G(data, label, items, count, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
