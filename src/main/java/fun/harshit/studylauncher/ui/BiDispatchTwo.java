/*
 * Captures seventeen argument values plus a kind. On each two-argument invoke it passes all
 * seventeen, then the composer and the int from the call's arguments, to
 * DsExtraPaperKt.candleChart for kind 0 or candleChartUpdate for any other kind. Both targets get
 * the same values in the same order, so kind is the only difference between them.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class BiDispatchTwo implements W4.e_2 {
    public final int kind;
    /**
     * Raw list; its element type is not checked here, so a wrong element type only fails inside
     * the chart function.
     */
    public final List items;
    public final List labels;
    public final List values;
    public final int width;
    public final int height;
    public final String title;
    /**
     * Boxed, so it may be null. It is passed without unboxing, so a null reaches the target as is.
     */
    public final Integer count;
    public final W4.c_2 onFirst;
    public final W4.c_2 onSecond;
    public final W4.c_2 onThird;
    public final W4.c_2 onFourth;
    public final W4.a_2 onAction;
    public final i0.q_2 modifier;
    public final float weight;
    /**
     * flags, flagsA and flagsB go out in that exact order. Swapping two of them at construction
     * changes which target parameter each one feeds.
     */
    public final int flags;
    public final int flagsA;
    public final int flagsB;

    /**
     * The parameter order mirrors the target's parameter order, with kind appended last.
     */
    public BiDispatchTwo(List items, List labels, List values, int width, int height, String title, Integer count,
            W4.c_2 onFirst, W4.c_2 onSecond, W4.c_2 onThird,
            W4.c_2 onFourth, W4.a_2 onAction, i0.q_2 modifier, float weight, int flags,
            int flagsA, int flagsB, int kind) {
        this.kind = kind;
        this.items = items;
        this.labels = labels;
        this.values = values;
        this.width = width;
        this.height = height;
        this.title = title;
        this.count = count;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.onAction = onAction;
        this.modifier = modifier;
        this.weight = weight;
        this.flags = flags;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        // The composer is cast once before the switch, so a wrong first argument fails for both
        // kinds.
        W.o_2 composer = (W.o_2) o;
        switch (kind) {
            case 0:
                {
                    // A null or non-Integer second argument throws here, before the chart call.
                    int intValue = (Integer) o1;
                    int flagsA = this.flagsA;
                    int flagsB = this.flagsB;
                    return DsExtraPaperKt.candleChart(items, labels, values, width, height, title, this.count,
                            onFirst, onSecond, onThird, onFourth, onAction, modifier, weight, flags, flagsA, flagsB,
                            composer, intValue);
                }
            default:
                {
                    int intValue = (Integer) o1;
                    int flagsA = this.flagsA;
                    int flagsB = this.flagsB;
                    return DsExtraPaperKt.candleChartUpdate(items, labels, values, width, height, title, this.count,
                            onFirst, onSecond, onThird, onFourth, onAction, modifier, weight, flags, flagsA, flagsB,
                            composer, intValue);
                }
        }
    }
}
