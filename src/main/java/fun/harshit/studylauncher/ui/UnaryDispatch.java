/*
 * Holds an owner object, a float scale and a W.i0_2 state, and on each one-argument invoke casts
 * the owner and the argument to the types of one of three targets. Kind 0 expects a b1.c_2 owner
 * and a b1.q_2 argument. Kind 1 expects a g0.u_2 owner and an r0.f_2 argument. Any other kind
 * expects a GNode owner and a b1.c_2 argument.
 */
package fun.harshit.studylauncher.ui;

public final class UnaryDispatch implements W4.c_2 {
    public final int kind;
    /**
     * Its runtime type must match kind. A mismatch only fails at the cast inside invoke.
     */
    public final Object owner;
    public final float scale;
    public final W.i0_2 state;

    public UnaryDispatch(Object owner, float scale, W.i0_2 state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.scale = scale;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    b1.q_2 event = (b1.q_2) o;
                    // b1.c_2 is the owner here, but in the default branch it is the argument type.
                    return HomeKt$Panel$4$1.onCutSizeChanged((b1.c_2) owner, scale, state, event);
                }
            case 1:
                {
                    r0.f_2 continuation = (r0.f_2) o;
                    return StrategyBuilderKt$StrategyBuilder$1$1.drawWires((g0.u_2) owner, scale, state,
                            continuation);
                }
            // Any kind other than 0 or 1 lands here.
            default:
                {
                    b1.c_2 event = (b1.c_2) o;
                    return StrategyBuilderKt$StrategyBuilder$1$1.nodeOffset((GNode) owner, scale, state, event);
                }
        }
    }
}
