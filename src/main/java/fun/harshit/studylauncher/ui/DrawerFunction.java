/*
 * Re-runs DrawerKt.drawerCell with the captured values followed by the two invoke arguments.
 */
package fun.harshit.studylauncher.ui;

/** Recomposition lambda for a drawer cell. */
public final class DrawerFunction implements W4.e_2 {
    public final int kind;
    public final i0.q_2 state;
    public final int row;
    public final int column;

    public DrawerFunction(int kind, int row, int column, i0.q_2 state) {
        this.kind = kind;
        this.state = state;
        this.row = row;
        this.column = column;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        W.o_2 composer = (W.o_2) obj;
        int changed = (Integer) obj2;
        // Kind is not switched on here but forwarded as drawerCell's first argument, and state
        // moves ahead of row and column compared with the constructor order.
        return DrawerKt.drawerCell(this.kind, this.state, this.row, this.column, composer, changed);
    }
}
