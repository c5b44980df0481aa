/*
 * Captures the arguments for one of six screen-level calls (number roll, stepper, tab bar, player
 * view, home page and dock) and replays them through its two-argument invoke with the caller's o_2
 * and unboxed int appended. Four typed constructors fix variants 0, 2, 3 and 4. A general
 * constructor takes the variant explicitly and is the only way to reach variant 1 and the default
 * branch. Every branch passes index and the two trailing ints, while style, source and callback
 * are Object slots whose contents depend on the variant.
 */
package fun.harshit.core.ds;

import W.o_2;

import W4.a_2;
import W4.c_2;
import W4.e_2;

import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.ui.SettingsKt;
import fun.harshit.studylauncher.ui.TabBarKt;
import fun.harshit.studylauncher.ui.YouTubeWebKt;
import fun.harshit.studylauncher.ui.YtPlayerCtl;
import fun.harshit.studylauncher.ui.home2.DockEdit;
import fun.harshit.studylauncher.ui.home2.H2Env;
import fun.harshit.studylauncher.ui.home2.Home2PagesKt;
import fun.harshit.studylauncher.ui.home2.Home2ScreenKt;

import i0.q_2;

import P0.W_2;

import java.util.List;

public final class DsScreenBuilder implements e_2 {
    public final int variant;
    public final int index;
    /**
     * Despite its name, this holds a String for the player variant and a DockEdit for the dock
     * branch, and invoke casts it per variant.
     */
    public final Object callback;
    public final int startValue;
    public final int endValue;
    public final Object style;
    public final Object source;

    public DsScreenBuilder(int index, c_2 callback, Store style, a_2 source, int startValue, int endValue) {
        this.variant = 2;
        this.index = index;
        this.callback = callback;
        this.style = style;
        this.source = source;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsScreenBuilder(int index, q_2 style, W_2 source, c_2 callback, int startValue, int endValue) {
        this.variant = 0;
        this.index = index;
        this.style = style;
        this.source = source;
        this.callback = callback;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsScreenBuilder(YtPlayerCtl source, String callback, int index, q_2 style, int startValue, int endValue) {
        this.variant = 3;
        this.source = source;
        this.callback = callback;
        this.index = index;
        this.style = style;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsScreenBuilder(H2Env source, int index, a_2 callback, q_2 style, int startValue, int endValue) {
        this.variant = 4;
        this.source = source;
        this.index = index;
        this.callback = callback;
        this.style = style;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Nothing ties the Object arguments to the variant. For variant 1, style and source must be
     * Strings and callback a c_2. For the default branch, style must be a List, source an a_2 and
     * callback a DockEdit, or invoke throws ClassCastException.
     */
    public DsScreenBuilder(Object style, int index, Object source, Object callback, int startValue, int endValue, int variant) {
        this.style = style;
        this.index = index;
        this.source = source;
        this.callback = callback;
        this.startValue = startValue;
        this.endValue = endValue;
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsComponentsKt.rollNumber((int) this.index, (q_2) this.style, (W_2) this.source, (c_2) this.callback, this.startValue, this.endValue, composer, changed);
            }
            case 1: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return SettingsKt.stepper((String) this.style, (int) this.index, (String) this.source, (c_2) this.callback, this.startValue, this.endValue, composer, changed);
            }
            case 2: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return TabBarKt.renderTabBar((int) this.index, (c_2) this.callback, (Store) this.style, (a_2) this.source, this.startValue, this.endValue, composer, changed);
            }
            case 3: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return YouTubeWebKt.youTubePlayerView((YtPlayerCtl) this.source, (String) this.callback, (int) this.index, (q_2) this.style, this.startValue, this.endValue, composer, changed);
            }
            case 4: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return Home2PagesKt.forwardHome2Page((H2Env) this.source, (int) this.index, (a_2) this.callback, (q_2) this.style, this.startValue, this.endValue, composer, changed);
            }
            // Any variant other than 0 to 4 ends here, for example 5 or -1 given to the general
            // constructor.
            default: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return Home2ScreenKt.dockViewAction((List) this.style, (int) this.index, (a_2) this.source, (DockEdit) this.callback, this.startValue, this.endValue, composer, changed);
            }
        }
    }
}
