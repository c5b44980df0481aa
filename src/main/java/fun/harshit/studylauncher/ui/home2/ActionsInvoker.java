/*
 * Passes one argument, chosen by kind, to a helper together with the stored actions and callback:
 * kind 0 expects an AppInfo, while kind 1 and any other kind expect a String.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.studylauncher.data.AppInfo;

public final class ActionsInvoker implements c_2 {
    public final int kind;
    public final H2Actions actions;
    public final W.i0_2 callback;

    public ActionsInvoker(H2Actions actions, W.i0_2 callback, int kind) {
        this.kind = kind;
        this.actions = actions;
        this.callback = callback;
    }

    /**
     * The cast runs only when invoke is called, so an argument of the wrong type for the kind
     * throws ClassCastException here, not at construction.
     */
    @Override public final Object invoke(Object value) {
        switch (kind) {
            case 0: return Home2TilesKt$MissionTile$7.launchAppAndUnflip(this.actions, this.callback, (AppInfo) value);
            case 1: return Home2TilesKt$MissionTile$7.openProblemAndUnflip(this.actions, this.callback, (String) value);
            default: return Home2TilesKt.openProblem(this.actions, this.callback, (String) value);
        }
    }
}
