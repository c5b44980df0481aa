/*
 * Replays one of two stored calls, adding a composer and an Integer changed value at invoke time.
 * Kind 0 reads env as an H2Env and callback as an i0.q_2 and passes them to home2Screen. Every
 * other kind reads env as a List and callback as a String and passes them to rerenderToolGrid.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

import java.util.List;

public final class GridInvoker implements e_2 {
    public final int kind;
    public final Object env;
    public final Object callback;
    public final int index;
    public final int count;

    /**
     * The int parameters come in the order index, count, kind, which differs from the field order.
     * A call with them in the wrong order still compiles and silently selects another branch or
     * argument.
     */
    public GridInvoker(int index, int count, int kind, Object env, Object callback) {
        this.kind = kind;
        this.env = env;
        this.callback = callback;
        this.index = index;
        this.count = count;
    }

    @Override public final Object invoke(Object firstArg, Object secondArg) {
        switch (kind) {
            case 0: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                int index = this.index;
                int count = this.count;
                return Home2ScreenKt.home2Screen((H2Env) this.env, (i0.q_2) this.callback, index, count, composer, changed);
            }
            default: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                int index = this.index;
                int count = this.count;
                return Home2ToolboxKt.rerenderToolGrid((List) this.env, (String) this.callback, index, count, composer, changed);
            }
        }
    }
}
