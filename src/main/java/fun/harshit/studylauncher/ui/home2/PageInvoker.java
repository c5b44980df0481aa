/*
 * Replays a call with five captured values (an H2Env, an index, a z.i0_2, a boolean and a count),
 * plus the composer and Integer changed value given at invoke time. Every kind passes the same
 * seven arguments in the same order. Kind 0 targets forwardHome2TabBody, kind 1 targets
 * forwardHome2TabBodyNine, and any other kind targets forwardHome2TabBodyEleven.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

public final class PageInvoker implements e_2 {
    public final int kind;
    public final H2Env env;
    public final int index;
    public final z.i0_2 callback;
    public final boolean flag;
    public final int count;

    /**
     * index is the second parameter and kind the last. Both are int, as is count, so a misplaced
     * int still compiles but changes which target runs or which arguments it receives.
     */
    public PageInvoker(H2Env env, int index, z.i0_2 callback, boolean flag, int count, int kind) {
        this.kind = kind;
        this.env = env;
        this.index = index;
        this.callback = callback;
        this.flag = flag;
        this.count = count;
    }

    @Override public final Object invoke(Object firstArg, Object secondArg) {
        switch (kind) {
            case 0: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                boolean flag = this.flag;
                int count = this.count;
                return Home2PagesKt.forwardHome2TabBody(this.env, this.index, this.callback, flag, count, composer, changed);
            }
            case 1: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                boolean flag = this.flag;
                int count = this.count;
                return Home2PagesKt.forwardHome2TabBodyNine(this.env, this.index, this.callback, flag, count, composer, changed);
            }
            default: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                boolean flag = this.flag;
                int count = this.count;
                return Home2PagesKt.forwardHome2TabBodyEleven(this.env, this.index, this.callback, flag, count, composer, changed);
            }
        }
    }
}
