/*
 * Bundles eight objects around one Mission and, on invoke, passes all of them in one fixed order
 * to flipBackAndBegin for kind 0 or to flipBackAndBeginPrimary for any other kind. No value is
 * changed along the way; invoke only reads the fields and forwards them.
 */
package fun.harshit.studylauncher.ui.home2;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Mission;

public final class MissionSupplier implements W4.a_2 {
    public final int kind;
    public final W.i0_2 callback;
    public final Mission mission;
    public final H2Snap snap;
    public final H2Data data;
    public final Context context;
    public final DsSnack snack;
    public final H2Actions actions;
    public final W.i0_2 secondCallback;

    /**
     * callback and secondCallback are both W.i0_2 and sit first and last in the parameter list, so
     * exchanging them at a construction site compiles without error.
     */
    public MissionSupplier(W.i0_2 callback, Mission mission, H2Snap snap, H2Data data, Context context, DsSnack snack, H2Actions actions, W.i0_2 secondCallback, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.mission = mission;
        this.snap = snap;
        this.data = data;
        this.context = context;
        this.snack = snack;
        this.actions = actions;
        this.secondCallback = secondCallback;
    }

    @Override public final Object invoke() {
        // Copying the final fields into locals changes no behaviour, and both branches forward the
        // same values.
        int kind = this.kind;
        Context context = this.context;
        DsSnack snack = this.snack;
        W.i0_2 callback = this.callback;
        Mission mission = this.mission;
        H2Snap snap = this.snap;
        H2Data data = this.data;
        H2Actions actions = this.actions;
        W.i0_2 secondCallback = this.secondCallback;
        switch (kind) {
            case 0: return Home2TilesKt$MissionTile$2$2.flipBackAndBegin(callback, mission, snap, data, context, snack, actions, secondCallback);
            default: return Home2TilesKt$MissionTile$2$2.flipBackAndBeginPrimary(callback, mission, snap, data, context, snack, actions, secondCallback);
        }
    }
}
