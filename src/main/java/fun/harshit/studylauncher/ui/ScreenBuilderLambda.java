/*
 * Captures every argument for one of two screen entry points: SettingsKt.settingsScreenEntry for
 * kind 0 and Home2ScreenKt.home2ScreenEntry otherwise. On invoke it replays them with the composer
 * and an unboxed Integer. Each constructor sets kind itself, and the two share loosely typed
 * fields: first through fourth and extra are Object, and thirdCallback is declared J4.f_2. Each
 * branch therefore casts those fields back to the types its own constructor stored.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;
import fun.harshit.studylauncher.ui.home2.H2Actions;
import fun.harshit.studylauncher.ui.home2.H2Data;
import fun.harshit.studylauncher.ui.home2.H2Env;
import fun.harshit.studylauncher.ui.home2.Home2ScreenKt;

import java.util.List;

public final class ScreenBuilderLambda implements W4.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final W4.c_2 firstCallback;
    /**
     * Kind 0 stores a W4.e_2 here and kind 1 stores a W4.c_2; invoke casts it to whichever type
     * its branch expects.
     */
    public final J4.f_2 thirdCallback;
    public final W4.c_2 secondCallback;
    public final W4.a_2 firstAction;
    /**
     * Holds a boolean array for kind 0 and a W4.a_2 action for kind 1.
     */
    public final Object extra;
    public final int index;
    public final W4.a_2 secondAction;
    public final Object fourth;
    public final boolean flag;
    public final int changed;
    public final int defaults;

    /**
     * For kind 0 the boolean array lands in extra and otherText in fourth, so the settings branch
     * reads fourth as its second String.
     */
    public ScreenBuilderLambda(Store store, StudyState studyState, String text, W4.c_2 firstCallback, W4.e_2 twoArgFunction, W4.c_2 secondCallback, W4.a_2 firstAction, boolean[] flags, int index, W4.a_2 secondAction, String otherText, boolean flag, int changed, int defaults) {
        this.kind = 0;
        this.first = store;
        this.second = studyState;
        this.third = text;
        this.firstCallback = firstCallback;
        this.thirdCallback = twoArgFunction;
        this.secondCallback = secondCallback;
        this.firstAction = firstAction;
        this.extra = flags;
        this.index = index;
        this.secondAction = secondAction;
        this.fourth = otherText;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * For kind 1, thirdAction is kept in extra because no dedicated field exists for a third
     * W4.a_2.
     */
    public ScreenBuilderLambda(H2Env env, H2Data data, H2Actions actions, List list, int index, boolean flag, W4.c_2 firstCallback, W4.a_2 firstAction, W4.c_2 secondCallback, W4.a_2 secondAction, W4.c_2 thirdCallback, W4.a_2 thirdAction, int changed, int defaults) {
        this.kind = 1;
        this.first = env;
        this.second = data;
        this.third = actions;
        this.fourth = list;
        this.index = index;
        this.flag = flag;
        this.firstCallback = firstCallback;
        this.firstAction = firstAction;
        this.secondCallback = secondCallback;
        this.secondAction = secondAction;
        this.thirdCallback = thirdCallback;
        this.extra = thirdAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Cast once before the switch, so a wrong composer type fails for both kinds.
        W.o_2 composer = (W.o_2) composerArg;
        switch (this.kind) {
            case 0: {
                int intValue = (Integer) changedArg;
                return SettingsKt.settingsScreenEntry((Store) this.first, (StudyState) this.second, (String) this.third, this.firstCallback, (W4.e_2) this.thirdCallback, this.secondCallback, this.firstAction, (boolean[]) this.extra, this.index, this.secondAction, (String) this.fourth, this.flag, this.changed, this.defaults, composer, intValue);
            }
            default: {
                int intValue = (Integer) changedArg;
                // Passes thirdCallback and then extra after secondAction, restoring the order of
                // the kind 1 constructor parameters.
                return Home2ScreenKt.home2ScreenEntry((H2Env) this.first, (H2Data) this.second, (H2Actions) this.third, (List) this.fourth, this.index, this.flag, this.firstCallback, this.firstAction, this.secondCallback, this.secondAction, (W4.c_2) this.thirdCallback, (W4.a_2) this.extra, this.changed, this.defaults, composer, intValue);
            }
        }
    }
}
