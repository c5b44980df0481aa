/*
 * Stores a W4.a_2 source, a q_2 state, a label and two int arguments, then forwards them with a
 * composer and Integer flags to one of two button methods. The two constructors differ only in
 * whether state or label comes second: state-second gives kind 1 and label-second gives kind 0.
 */
package fun.harshit.core.ds;

import i0.q_2;

public final class DsBarsLambda implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    public final W4.a_2 source;
    public final String label;
    public final q_2 state;
    public final int widthArg;
    public final int heightArg;

    public DsBarsLambda(W4.a_2 source, q_2 state, String label, int widthArg, int heightArg) {
        this.kind = 1;
        this.source = source;
        this.state = state;
        this.label = label;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    public DsBarsLambda(W4.a_2 source, String label, q_2 state, int widthArg, int heightArg) {
        this.kind = 0;
        this.source = source;
        this.label = label;
        this.state = state;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        // Kind 0 calls restartDsBackButton; any other value reaches invokeDsExpandButton. Both
        // receive source, state and label in the same order, whatever order the constructor took
        // them in.
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsClarityBarsKt.restartDsBackButton(this.source, this.state, this.label, widthArg, heightArg, composer, flags);
            }
        }
        composer = (W.o_2) object;
        flags = (Integer) object2;
        int widthArg = this.widthArg;
        int heightArg = this.heightArg;
        return DsExtraCKt.invokeDsExpandButton(this.source, this.state, this.label, widthArg, heightArg, composer, flags);
    }
}
