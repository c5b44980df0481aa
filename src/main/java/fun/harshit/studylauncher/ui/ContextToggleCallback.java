/*
 * Turns a Boolean toggle value into a call on one of three island settings handlers picked by
 * index, each given the same captured Context and state holder along with the new value.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class ContextToggleCallback implements W4.c_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final Context context;
    public final W.i0_2 state;

    public ContextToggleCallback(Context context, W.i0_2 state, int index) {
        this.index = index;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        // The Boolean is unboxed before the switch, so a null or non-Boolean value fails for every
        // index.
        boolean enabled = (Boolean) value;
        switch (index) {
            case 0:
                return IslandSettingsKt$IslandSettings$2.onFocusToggle(context, state, enabled);
            case 1:
                return IslandSettingsKt$IslandSettings$2.onMediaToggle(context, state, enabled);
            default:
                return IslandSettingsKt$IslandSettings$2.onTimerToggle(context, state, enabled);
        }
    }
}
