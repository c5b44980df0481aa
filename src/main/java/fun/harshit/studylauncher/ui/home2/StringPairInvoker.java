/*
 * Casts both arguments to String and passes them to H2Env.noOp, returning its result.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

public final class StringPairInvoker implements e_2 {
    @Override public final Object invoke(Object firstArg, Object secondArg) {
        return H2Env.noOp((String) firstArg, (String) secondArg);
    }
}
