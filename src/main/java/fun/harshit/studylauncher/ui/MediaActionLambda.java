/*
 * Binds a LocalAudio, a DsSnack and a W.i0_2. When invoked, it passes all three, in that order, to
 * MediaUiKt.deleteDownloadedAudio for kind 0 or to MediaUiKt.audioDetailDelete for any other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.LocalAudio;

public final class MediaActionLambda implements W4.a_2 {
    public final int kind;
    public final LocalAudio audio;
    public final DsSnack snack;
    public final W.i0_2 scope;

    /**
     * The W.i0_2 is stored in the field named scope. kind is the last parameter.
     */
    public MediaActionLambda(LocalAudio localAudio, DsSnack dsSnack, W.i0_2 mutableState, int n) {
        this.kind = n;
        this.audio = localAudio;
        this.snack = dsSnack;
        this.scope = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return MediaUiKt.audioDetailDelete(this.audio, this.snack, this.scope);
            }
            case 0: 
        }
        return MediaUiKt.deleteDownloadedAudio(this.audio, this.snack, this.scope);
    }
}
