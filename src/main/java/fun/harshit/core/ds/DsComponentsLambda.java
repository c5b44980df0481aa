/*
 * Holds a q_2 state, an index, a scale, a List and two int arguments, and on invoke passes them
 * with the composer and Integer flags to one of two shimmer methods. Kind is supplied by the
 * caller rather than fixed by the constructor.
 */
package fun.harshit.core.ds;

import i0.q_2;

import java.util.List;

public final class DsComponentsLambda implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    public final q_2 state;
    public final int index;
    public final float scale;
    public final List items;
    public final int widthArg;
    public final int heightArg;

    public DsComponentsLambda(q_2 modifier, int index, float scale, List list, int widthArg, int heightArg, int kind) {
        this.kind = kind;
        this.state = modifier;
        this.index = index;
        this.scale = scale;
        this.items = list;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        // Only kind 0 selects shimmerList; any other kind renders through shimmer with the same
        // argument order.
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                // The second invoke argument must be a non-null Integer, since the cast unboxes it
                // into an int.
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsComponentsKt.shimmerList(this.state, this.index, this.scale, this.items, widthArg, heightArg, composer, flags);
            }
        }
        composer = (W.o_2) object;
        flags = (Integer) object2;
        int widthArg = this.widthArg;
        int heightArg = this.heightArg;
        return DsComponentsKt.shimmer(this.state, this.index, this.scale, this.items, widthArg, heightArg, composer, flags);
    }
}
