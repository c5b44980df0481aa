/*
 * Holds a List, a count, a c_2 row builder, a q_2 state and two ints, and forwards them with the
 * composer and Integer flags to one of three tab or segment methods. All three targets take the
 * same argument order, so kind alone picks the implementation.
 */
package fun.harshit.core.ds;

import W4.c_2;

import i0.q_2;

import java.util.List;

public final class DsStatesLambda implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    public final List items;
    public final int count;
    public final c_2 rowBuilder;
    public final q_2 state;
    public final int widthArg;
    public final int heightArg;

    /**
     * Kind comes from the caller; 0 selects updateSegmentedControl, 1 selects invokeDsTabs, and
     * any other value relayDsTabs.
     */
    public DsStatesLambda(List list, int count, c_2 rowBuilder, q_2 modifier, int widthArg, int heightArg, int kind) {
        this.kind = kind;
        this.items = list;
        this.count = count;
        this.rowBuilder = rowBuilder;
        this.state = modifier;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                // The cast unboxes the flags, so a null or non-Integer second argument throws
                // before any target runs.
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsClarityStatesKt.updateSegmentedControl(this.items, this.count, this.rowBuilder, this.state, widthArg, heightArg, composer, flags);
            }
            case 1: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsControlsKt.invokeDsTabs(this.items, this.count, this.rowBuilder, this.state, widthArg, heightArg, composer, flags);
            }
        }
        composer = (W.o_2) object;
        flags = (Integer) object2;
        int widthArg = this.widthArg;
        int heightArg = this.heightArg;
        return DsControlsKt.relayDsTabs(this.items, this.count, this.rowBuilder, this.state, widthArg, heightArg, composer, flags);
    }
}
