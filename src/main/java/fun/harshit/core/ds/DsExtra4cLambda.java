/*
 * Carries an Object target, a q_2 state, an inner W4.e_2, a W4.f_2 transition and two ints, and
 * replays them with the composer and Integer flags into one of two load-swap methods chosen by the
 * caller-supplied kind.
 */
package fun.harshit.core.ds;

import i0.q_2;

public final class DsExtra4cLambda implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    /**
     * Left as Object and passed through uncast, so its type is whatever the target method accepts.
     */
    public final Object target;
    public final q_2 state;
    public final W4.e_2 inner;
    public final W4.f_2 transition;
    public final int widthArg;
    public final int heightArg;

    public DsExtra4cLambda(Object target, q_2 modifier, W4.e_2 inner, W4.f_2 transition, int widthArg, int heightArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = modifier;
        this.inner = inner;
        this.transition = transition;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        // Kind 0 goes to invokeLoadSwap4c, every other kind to invokeDsLoadSwap, with identical
        // argument order.
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsExtra4cKt.invokeLoadSwap4c(this.target, this.state, this.inner, this.transition, widthArg, heightArg, composer, flags);
            }
        }
        composer = (W.o_2) object;
        flags = (Integer) object2;
        int widthArg = this.widthArg;
        int heightArg = this.heightArg;
        return DsExtraBKt.invokeDsLoadSwap(this.target, this.state, this.inner, this.transition, widthArg, heightArg, composer, flags);
    }
}
