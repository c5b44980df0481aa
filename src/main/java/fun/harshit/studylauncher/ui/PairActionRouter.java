/*
 * Bundles up to eight captured values for one of three panel functions and replays them on a
 * two-argument invoke, adding the first argument cast to W.o_2 and the second unboxed from
 * Integer. Each constructor fixes the mode, and the branch for that mode casts the Object fields
 * back to the types that constructor stored. flags is passed through unchanged in every mode.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import java.util.List;

// The shared fields hold different values depending on which constructor set the mode.
public final class PairActionRouter implements W4.e_2 {
    public final W4.a_2 action;
    public final Object control;
    public final Object label;
    public final int mode;
    public final J4.f_2 callback;
    public final int flags;
    public final Object battle;
    public final Object primary;
    public final Object secondary;

    /**
     * Mode 0, for recomposeCompanionPanel: primary holds the Pal, secondary the Extra, label the
     * String, control the CsControl and battle the CsBattle. callback holds the one-argument
     * function and action the no-argument one.
     */
    public PairActionRouter(Pal pal, Extra extra, String str, CsControl csControl, CsBattle csBattle, W4.c_2 oneArgFunction, W4.a_2 noArgFunction, int i) {
        this.mode = 0;
        this.primary = pal;
        this.secondary = extra;
        this.label = str;
        this.control = csControl;
        this.battle = csBattle;
        this.callback = oneArgFunction;
        this.action = noArgFunction;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                W.o_2 composer = (W.o_2) obj;
                int intValue = ((Integer) obj2).intValue();
                W4.a_2 noArgFunction = this.action;
                int i = this.flags;
                return CompanionUiKt.recomposeCompanionPanel((Pal) this.primary, (Extra) this.secondary, (String) this.label, (CsControl) this.control, (CsBattle) this.battle, (W4.c_2) this.callback, noArgFunction, i, composer, intValue);
            case 1:
                W.o_2 composer2 = (W.o_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                W4.a_2 noArgFunction2 = (W4.a_2) this.callback;
                int i2 = this.flags;
                // The five functions go out in constructor order: action, label, control, battle,
                // then callback cast to W4.a_2.
                return HomeKt.recomposeFocusCard((FocusState) this.primary, (Store) this.secondary, this.action, (W4.a_2) this.label, (W4.a_2) this.control, (W4.a_2) this.battle, noArgFunction2, i2, composer2, intValue2);
            default:
                W.o_2 composer3 = (W.o_2) obj;
                int intValue3 = ((Integer) obj2).intValue();
                W4.c_2 oneArgFunction2 = (W4.c_2) this.battle;
                int i22 = this.flags;
                return SettingsKt.recomposeSettingsSection((String) this.label, (Store) this.primary, (List) this.secondary, (StudyState) this.control, this.action, (W4.c_2) this.callback, oneArgFunction2, i22, composer3, intValue3);
        }
    }

    /**
     * Mode 1, for recomposeFocusCard: primary and secondary hold the FocusState and Store. The
     * five no-argument functions fill action, label, control, battle and callback in that order,
     * which the mode 1 branch reads back in the same order.
     */
    public PairActionRouter(FocusState focusState, Store store, W4.a_2 noArgFunction, W4.a_2 noArgFunction2, W4.a_2 noArgFunction3, W4.a_2 noArgFunction4, W4.a_2 noArgFunction5, int i) {
        this.mode = 1;
        this.primary = focusState;
        this.secondary = store;
        this.action = noArgFunction;
        this.label = noArgFunction2;
        this.control = noArgFunction3;
        this.battle = noArgFunction4;
        this.callback = noArgFunction5;
        this.flags = i;
    }

    /**
     * Mode 2, for recomposeSettingsSection: label holds the String, primary the Store, secondary
     * the List, control the StudyState and battle the second one-argument function.
     */
    public PairActionRouter(String str, Store store, List list, StudyState studyState, W4.a_2 noArgFunction, W4.c_2 oneArgFunction, W4.c_2 oneArgFunction2, int i) {
        this.mode = 2;
        this.label = str;
        this.primary = store;
        this.secondary = list;
        this.control = studyState;
        this.action = noArgFunction;
        this.callback = oneArgFunction;
        this.battle = oneArgFunction2;
        this.flags = i;
    }
}
