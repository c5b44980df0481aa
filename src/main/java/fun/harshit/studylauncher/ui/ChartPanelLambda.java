/*
 * Holds one set of chart arguments and, when invoked with two values, casts them to W.o_2 and
 * Integer. It then forwards everything to one of three rendering calls chosen by kind: 0 goes to
 * ChartsKt.lineTrendWrapper, 1 to ChartsKt.lineTrendEntry, and any other value to
 * DsComponentsKt.magnifier.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsComponentsKt;

import java.util.List;

public final class ChartPanelLambda implements W4.e_2 {
    public final int kind;
    /**
     * Typed as Object because its meaning depends on kind. It is a List for kinds 0 and 1 and an
     * i0.q_2 for every other kind, so a wrong type fails with ClassCastException only when invoke
     * runs.
     */
    public final Object items;
    public final long period;
    public final float scale;
    public final int width;
    public final int height;

    /**
     * kind is the last parameter but is stored first. width and height are the two int parameters
     * just before it.
     */
    public ChartPanelLambda(Object object, long l, float f, int n, int n2, int n3) {
        this.kind = n3;
        this.items = object;
        this.period = l;
        this.scale = f;
        this.width = n;
        this.height = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n;
        switch (this.kind) {
            default: {
                i0.q_2 modifier = (i0.q_2)this.items;
                long l = this.period;
                float f = this.scale;
                int n2 = this.width;
                n = this.height;
                W.o_2 composer = (W.o_2)object;
                // The second argument is unboxed here, so a null throws NullPointerException.
                int n3 = (Integer)object2;
                return DsComponentsKt.magnifier(modifier, l, f, n2, n, composer, n3);
            }
            case 1: {
                List list = (List)this.items;
                long l = this.period;
                float f = this.scale;
                n = this.width;
                int n2 = this.height;
                W.o_2 composer = (W.o_2)object;
                int n3 = (Integer)object2;
                return ChartsKt.lineTrendEntry(list, l, f, n, n2, composer, n3);
            }
            // Case 0 has no body and leaves the switch, so it runs the lineTrendWrapper call
            // below.
            case 0: 
        }
        List list = (List)this.items;
        long l = this.period;
        float f = this.scale;
        n = this.width;
        int n2 = this.height;
        W.o_2 composer = (W.o_2)object;
        int n3 = (Integer)object2;
        return ChartsKt.lineTrendWrapper(list, l, f, n, n2, composer, n3);
    }
}
