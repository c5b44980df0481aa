/*
 * Stores four value slots, one callback and a flags int, and on each two-argument invoke casts
 * them to the parameter types of one of seven targets chosen by kind. The composer and int come
 * from the call's arguments and are always passed last. The first constructor suits the targets
 * that take four values then a callback (kinds 0, 1, 2, 4 and 5). The second constructor fills the
 * shape used by kind 3 and the default branch. Every type check is a cast at call time, so a wrong
 * slot type surfaces as ClassCastException only when invoke runs.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Paper;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import java.util.HashMap;
import java.util.List;

public final class BiDispatchStrategies implements W4.e_2 {
    public final int kind;
    /**
     * The meaning of first through fourth depends on kind. For example, kind 0 expects Cat, Store,
     * StudyState and i0.q_2, while kind 5 expects PaperStrategy, List, String and String.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    // Callback whose arity depends on kind; cast at the call site.
    public final J4.f_2 action;
    /**
     * Forwarded unchanged, just before the composer, to every target.
     */
    public final int flags;

    /**
     * The caller must pass objects that match the casts of the chosen kind's branch. Nothing here
     * checks them against kind.
     */
    public BiDispatchStrategies(Object first, Object second, Object third, Object fourth, J4.f_2 action,
            int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.action = action;
        this.flags = flags;
    }

    /**
     * Matches kind 3 and the default branch: first is a String, action is a W4.a_2, and third and
     * fourth are W4.f_2. The second argument must be a RuleSet for kind 3 and a List for the
     * default branch. Fields end up the same whatever the assignment order.
     */
    public BiDispatchStrategies(String first, Object second, W4.a_2 action, W4.f_2 third,
            W4.f_2 fourth, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.action = action;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The composer cast and the unboxing repeat in every branch, so a null o1 throws
        // NullPointerException whichever kind is set.
        switch (kind) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    // The action is cast to W4.a_2 for kinds 0, 2, 3 and the default, and to
                    // W4.c_2 for kinds 1, 4 and 5. A callback of the other shape fails at this
                    // cast.
                    W4.a_2 action = (W4.a_2) this.action;
                    int flags = this.flags;
                    return SettingsKt.categoryCard((Cat) first, (Store) second, (StudyState) third,
                            (i0.q_2) this.fourth, action, flags, composer, intValue);
                }
            case 1:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.c_2 action = (W4.c_2) this.action;
                    int flags = this.flags;
                    // Kind 1 expects two W4.c_2 callbacks: one in the second slot and one in
                    // action.
                    return MediaUiKt.audiobooksPane((String) first, (W4.c_2) second, (List) third,
                            (String) this.fourth, action, flags, composer, intValue);
                }
            case 2:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.a_2 action = (W4.a_2) this.action;
                    int flags = this.flags;
                    // Here the fourth slot must hold a W4.e_2 callback rather than a plain value.
                    return MediaUiKt.unifiedResults((String) first, (List) second, (W4.c_2) third,
                            (W4.e_2) this.fourth, action, flags, composer, intValue);
                }
            case 3:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.f_2 fourthCallback = (W4.f_2) this.fourth;
                    int flags = this.flags;
                    // Kind 3 and the default pass action before third and fourth. The other kinds
                    // pass action after fourth, so the slot order differs between the two groups.
                    return RuleBuilderKt.openRuleBuilder((String) first, (RuleSet) second,
                            (W4.a_2) this.action, (W4.f_2) third, fourthCallback, flags, composer,
                            intValue);
                }
            case 4:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.c_2 action = (W4.c_2) this.action;
                    int flags = this.flags;
                    // HashMap and List are raw, so their element types are not checked here. A
                    // wrong element type only fails later inside the target.
                    return StrategiesUiKt.strategyList((Paper.State) first, (String) second,
                            (h5.A_2) third, (HashMap) this.fourth, action, flags, composer, intValue);
                }
            case 5:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.c_2 action = (W4.c_2) this.action;
                    int flags = this.flags;
                    return StrategiesUiKt.tradesPanel((PaperStrategy) first, (List) second, (String) third,
                            (String) this.fourth, action, flags, composer, intValue);
                }
            // Any kind not in 0 to 5 reaches here. The casts assume the second constructor's
            // layout, with a List in the second slot.
            default:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.f_2 fourthCallback = (W4.f_2) this.fourth;
                    int flags = this.flags;
                    return StrategyBuilderKt.openStrategyBuilder((String) first, (List) second,
                            (W4.a_2) this.action, (W4.f_2) third, fourthCallback, flags, composer, intValue);
                }
        }
    }
}
