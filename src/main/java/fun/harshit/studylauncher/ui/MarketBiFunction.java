/*
 * Holds every argument of MarketsKt.marketTable except the two supplied at call time. On each call
 * it casts the first argument to W.o_2, unboxes the second to an int and forwards all sixteen
 * values in declaration order.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class MarketBiFunction implements W4.e_2 {

    public final List items;
    public final List keys;
    /**
     * Boxed Integer, so null is a legal value and is forwarded unchanged to marketTable.
     */
    public final Integer selectedIndex;
    public final String caption;
    /**
     * columns, rows, spacing, startOffset and endOffset are all int and sit close together in the
     * constructor, so a transposed argument compiles and only shows when marketTable uses it.
     */
    public final int columns;
    public final int rows;
    public final W4.c_2 labelFormatter;
    public final W4.c_2 valueFormatter;
    public final W4.c_2 detailFormatter;
    public final W4.a_2 footerProvider;
    public final float weight;
    public final int spacing;
    public final int startOffset;
    public final int endOffset;

    public MarketBiFunction(
            List items,
            List keys,
            Integer selectedIndex,
            String caption,
            int columns,
            int rows,
            W4.c_2 labelFormatter,
            W4.c_2 valueFormatter,
            W4.c_2 detailFormatter,
            W4.a_2 footerProvider,
            float weight,
            int spacing,
            int startOffset,
            int endOffset
    ) {
        this.items = items;
        this.keys = keys;
        this.selectedIndex = selectedIndex;
        this.caption = caption;
        this.columns = columns;
        this.rows = rows;
        this.labelFormatter = labelFormatter;
        this.valueFormatter = valueFormatter;
        this.detailFormatter = detailFormatter;
        this.footerProvider = footerProvider;
        this.weight = weight;
        this.spacing = spacing;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        W.o_2 composer = (W.o_2) arg0;
        int changed = (Integer) arg1;
        return MarketsKt.marketTable(items, keys, selectedIndex, caption, columns, rows, labelFormatter, valueFormatter, detailFormatter, footerProvider, weight, spacing, startOffset, endOffset, composer, changed);
    }
}
