/*
 * Holds a label, a list and an int flag word, then forwards them to one of two entry functions
 * along with the composer and change value it is invoked with. The constructor a caller picks
 * fixes the kind, so argument order at construction is what selects the target.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

/* Composable restart callback for a chart entry (kind 0) or a strategy entry (kind 1). */
public final class ChartOrStrategyFunction implements W4.e_2 {
    public final int kind;

    public final String label;

    public final List items;

    public final int flags;

    /**
     * Label-first parameter order sets kind 1, which routes invoke to legPnlEntry.
     */
    public ChartOrStrategyFunction(String label, List items, int flags) {
        this.kind = 1;
        this.label = label;
        this.items = items;
        this.flags = flags;
    }

    /**
     * List-first parameter order sets kind 0, which routes invoke to donutEntry.
     */
    public ChartOrStrategyFunction(List items, String label, int flags) {
        this.kind = 0;
        this.items = items;
        this.label = label;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return ChartsKt.donutEntry(
                        (String)this.label,
                        (List)this.items,
                        this.flags,
                        (W.o_2)composer,
                        ((Integer)changed).intValue()
                );
            default:
                return StrategiesUiKt.legPnlEntry(
                        (String)this.label,
                        (List)this.items,
                        this.flags,
                        (W.o_2)composer,
                        ((Integer)changed).intValue()
                );
        }
    }
}
