/*
 * Binds a PTable, a String key and an int index. On a two-argument invoke it passes them, with the
 * first argument cast to W.o_2 and the second unboxed from Integer, to one of four PlotUiKt
 * functions chosen by mode.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PTable;

public final class PlotActionRouter implements W4.e_2 {
    public final String key;
    public final PTable table;
    public final int mode;
    public final int index;

    /**
     * Mode is the last argument and index the third. Mode 3 and any unlisted value call pieView2,
     * which differs from the mode 1 target PieView2 only in the case of its first letter.
     */
    public PlotActionRouter(PTable pTable, String str, int i, int i2) {
        this.mode = i2;
        this.table = pTable;
        this.key = str;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts run before the switch, so a wrong or null argument fails the same way
        // whichever mode is set.
        int i = this.mode;
        W.o_2 composer = (W.o_2) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                String str = this.key;
                int i2 = this.index;
                return PlotUiKt.pieView(this.table, str, i2, composer, intValue);
            case 1:
                String str2 = this.key;
                int i3 = this.index;
                return PlotUiKt.PieView2(this.table, str2, i3, composer, intValue);
            case 2:
                String str3 = this.key;
                int i4 = this.index;
                return PlotUiKt.PieViewLegend(this.table, str3, i4, composer, intValue);
            default:
                String str4 = this.key;
                int i5 = this.index;
                return PlotUiKt.pieView2(this.table, str4, i5, composer, intValue);
        }
    }
}
