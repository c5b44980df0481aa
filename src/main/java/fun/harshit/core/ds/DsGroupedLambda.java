/*
 * Keeps the arguments for one of two row methods and forwards them, with the composer and Integer
 * flags, when invoked. The first constructor sets kind 0 for invokeDsValueStepper with two W4.a_2
 * actions; the second sets kind 1 for toggleRowContent with a c_2 start action and a W4.e_2 end
 * action.
 */
package fun.harshit.core.ds;

import W4.c_2;

import i0.q_2;

public final class DsGroupedLambda implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    public final String title;
    public final String subtitle;
    /**
     * Declared as J4.f_2 so both constructors' differently typed actions fit; invoke restores the
     * exact type, W4.a_2 for kind 0 and c_2 for kind 1.
     */
    public final J4.f_2 startAction;
    /**
     * Same pattern as startAction: W4.a_2 for kind 0, W4.e_2 for kind 1.
     */
    public final J4.f_2 endAction;
    public final q_2 state;
    public final boolean enabled;
    public final boolean flag;
    public final int widthArg;
    public final int heightArg;

    public DsGroupedLambda(String title, String subtitle, W4.a_2 startAction, W4.a_2 endAction, q_2 modifier, boolean enabled, boolean flag, int widthArg, int heightArg) {
        this.kind = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.startAction = startAction;
        this.endAction = endAction;
        this.state = modifier;
        this.enabled = enabled;
        this.flag = flag;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    public DsGroupedLambda(String title, boolean enabled, c_2 startAction, q_2 modifier, String subtitle, W4.e_2 endAction, boolean flag, int widthArg, int heightArg) {
        this.kind = 1;
        this.title = title;
        this.enabled = enabled;
        this.startAction = startAction;
        this.state = modifier;
        this.subtitle = subtitle;
        this.endAction = endAction;
        this.flag = flag;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        // Argument orders differ: the value stepper gets enabled after state, while the toggle row
        // gets it right after title and subtitle after state.
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsExtraCKt.invokeDsValueStepper(this.title, this.subtitle, (W4.a_2) this.startAction, (W4.a_2) this.endAction, this.state, this.enabled, this.flag, widthArg, heightArg, composer, flags);
            }
        }
        composer = (W.o_2) object;
        flags = (Integer) object2;
        int widthArg = this.widthArg;
        int heightArg = this.heightArg;
        return DsGroupedKt.toggleRowContent(this.title, this.enabled, (c_2) this.startAction, this.state, this.subtitle, (W4.e_2) this.endAction, this.flag, widthArg, heightArg, composer, flags);
    }
}
