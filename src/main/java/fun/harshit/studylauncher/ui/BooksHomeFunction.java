/*
 * Holds three grid integers and a selector, and when invoked with two arguments re-runs one of
 * three functions with rowIndex, columnIndex and span followed by those arguments. Kind 0 reaches
 * pageIndicator, kind 1 reaches nestedTile, and any other value, such as 2 or -1, reaches
 * nestedTileRow.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.ui.home2.Home2NestedKt;

/** Recomposition lambda for grid-positioned composables; {@code kind} selects which one is re-run. */
public final class BooksHomeFunction implements W4.e_2 {
    public final int kind;
    public final int rowIndex;
    public final int columnIndex;
    public final int span;

    public BooksHomeFunction(int rowIndex, int columnIndex, int span, int kind) {
        this.kind = kind;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.span = span;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        W.o_2 composer = (W.o_2) obj;
        // Unboxing the second argument throws NullPointerException if it is null and
        // ClassCastException if it is not an Integer.
        int changed = (Integer) obj2;
        switch (kind) {
            case 0:
                return BooksReaderKt.pageIndicator(this.rowIndex, this.columnIndex, this.span, composer, changed);
            case 1:
                return Home2NestedKt.nestedTile(this.rowIndex, this.columnIndex, this.span, composer, changed);
            default:
                return Home2NestedKt.nestedTileRow(this.rowIndex, this.columnIndex, this.span, composer, changed);
        }
    }
}
