/*
 * Captures the arguments for one of two tab-bar methods and replays them when invoke receives a
 * composer and an Integer flags value. The constructor chosen fixes kind: the one taking index
 * first sets kind 1, the one taking a List first sets kind 0, and invoke uses kind to pick the
 * target.
 */
package fun.harshit.core.ds;

import W4.c_2;

import i0.q_2;

import java.util.List;

public final class DsBarsComponents implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    public final int index;
    public final int count;
    public final c_2 builder;
    public final q_2 state;
    public final boolean enabled;
    /**
     * Typed Object so it can hold the List for kind 0 or the W4.g_2 content for kind 1; invoke
     * casts it back to match.
     */
    public final Object items;
    public final int heightArg;

    public DsBarsComponents(int index, int count, c_2 builder, q_2 modifier, boolean enabled, W4.g_2 content, int heightArg) {
        this.kind = 1;
        this.index = index;
        this.count = count;
        this.builder = builder;
        this.state = modifier;
        this.enabled = enabled;
        this.items = content;
        this.heightArg = heightArg;
    }

    public DsBarsComponents(List list, int index, c_2 builder, q_2 modifier, boolean enabled, int count, int heightArg) {
        this.kind = 0;
        this.items = list;
        this.index = index;
        this.builder = builder;
        this.state = modifier;
        this.enabled = enabled;
        this.count = count;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        // Only kind 0 goes to restartDsTabBar; every other value falls through to clarityTabStrip,
        // which takes index and count first and items after enabled.
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int count = this.count;
                int heightArg = this.heightArg;
                return DsClarityBarsKt.restartDsTabBar((List) this.items, this.index, this.builder, this.state, this.enabled, count, heightArg, composer, flags);
            }
        }
        composer = (W.o_2) object;
        flags = (Integer) object2;
        W4.g_2 content = (W4.g_2) this.items;
        int heightArg = this.heightArg;
        return DsClarityComponentsKt.clarityTabStrip(this.index, this.count, this.builder, this.state, this.enabled, content, heightArg, composer, flags);
    }
}
