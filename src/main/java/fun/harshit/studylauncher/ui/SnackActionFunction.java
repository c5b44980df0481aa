/*
 * Defers one of two handlers that take a DsSnack, a Context and a counter state, all supplied by
 * the constructor. Variant 0 calls the notification-mirror settings handler and any other variant
 * the bedtime flow handler.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;

public final class SnackActionFunction implements W4.a_2 {
    public final f0_2 counter;
    public final DsSnack snack;
    public final Context context;
    public final int variant;

    public SnackActionFunction(DsSnack snack, Context context, f0_2 counter, int variant) {
        this.variant = variant;
        this.snack = snack;
        this.context = context;
        this.counter = counter;
    }

    @Override // W4.a_2
    public final Object invoke() {
        // Only 0 is tested; every other variant, negatives included, goes to the bedtime handler.
        switch (this.variant) {
            case 0:
                return NotifMirrorSettingsKt.NotifMirrorSettings$lambda$22$lambda$21(this.snack, this.context, this.counter);
            default:
                return SmartKt.BedtimeFlow$lambda$16$lambda$12(this.snack, this.context, this.counter);
        }
    }
}
