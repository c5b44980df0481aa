package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PTable;

// Composable slot that renders a plot table in one of two forms, chosen by variant.
public final class PlotTableSlot implements W4.e_2 {
    public final int variant;
    public final int flags;
    public final PTable table;

    public PlotTableSlot(PTable table, int flags, int variant) {
        this.variant = variant;
        this.table = table;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Variant 0 picks the first table view, and any other value, not only 1, picks the second.
        switch (variant) {
            case 0:
                return PlotUiKt.tableView(table, flags, (W.o_2) composer, (Integer) changed);
            default:
                return PlotUiKt.tableView2(table, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
