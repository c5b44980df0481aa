/*
 * Binds an h5.A_2 value, a DsSnack and two W.i0_2 values so a no-argument invoke can run
 * skipPrevious, skipNext or playOnPhone. The variant picks which one, and all three get the four
 * values in the same order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

public final class SpotifySectionTask implements W4.a_2 {
    public final int variant;
    public final h5.A_2 scope;
    public final DsSnack snack;
    public final W.i0_2 busyState;
    public final W.i0_2 resultState;

    /**
     * This four-argument constructor always sets variant 2, which falls to the default branch and
     * runs playOnPhone.
     */
    public SpotifySectionTask(h5.A_2 scope, W.i0_2 busyState, DsSnack snack, W.i0_2 resultState) {
        this.variant = 2;
        this.scope = scope;
        this.snack = snack;
        this.busyState = busyState;
        this.resultState = resultState;
    }

    /**
     * Takes the selector explicitly: 0 runs skipPrevious, 1 runs skipNext and anything else runs
     * playOnPhone.
     */
    public SpotifySectionTask(h5.A_2 scope, W.i0_2 busyState, DsSnack snack, W.i0_2 resultState, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.busyState = busyState;
        this.snack = snack;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: return MediaSpotifyUiKt$SpotifySection$3$3.skipPrevious(this.scope, this.busyState, this.snack, this.resultState);
            case 1: return MediaSpotifyUiKt$SpotifySection$3$3.skipNext(this.scope, this.busyState, this.snack, this.resultState);
            default: return MediaSpotifyUiKt$SpotifySection$3$3.playOnPhone(this.scope, this.busyState, this.snack, this.resultState);
        }
    }
}
