/*
 * Carries one item, a selected flag, an action and an int flag word. On invoke it passes them,
 * with the composer and the unboxed change value, to LookTile for kind 0 or to the PaperTradeRow
 * lambda for any other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperTrade;

/* Composable restart callback for a look tile (kind 0) or a paper trade row (other kinds). */
public final class LookOrPaperTradeFunction implements W4.e_2 {
    public final int kind;

    /**
     * Typed as Object so one class can serve both targets. It is cast to Pack or PaperTrade only
     * at invoke, so an item that does not match the kind throws ClassCastException then, not at
     * construction.
     */
    public final Object item;

    public final boolean selected;

    public final W4.a_2 action;

    public final int flags;

    public LookOrPaperTradeFunction(Object item, boolean selected, W4.a_2 action, int flags, int kind) {
        this.kind = kind;
        this.item = item;
        this.selected = selected;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return LookKt.LookTile(
                        (Pack)this.item,
                        this.selected,
                        this.action,
                        this.flags,
                        (W.o_2)composer,
                        ((Integer)changed).intValue()
                );
            default:
                return StrategiesUiKt.PaperTradeRow$lambda$3(
                        (PaperTrade)this.item,
                        this.selected,
                        this.action,
                        this.flags,
                        (W.o_2)composer,
                        ((Integer)changed).intValue()
                );
        }
    }
}
