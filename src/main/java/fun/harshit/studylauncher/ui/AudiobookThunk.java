/*
 * Holds one Audiobook and, when invoke() runs, passes it to startAudiobook for kind 0 or to
 * audioDetailOpen otherwise, returning the callee's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Audiobook;

public final class AudiobookThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Audiobook audiobook;

    public AudiobookThunk(Audiobook audiobook, int kind) {
        this.kind = kind;
        this.audiobook = audiobook;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MediaUiKt$AudiobooksPane$3$2$1$1$1.startAudiobook(this.audiobook);
            // Kind comes from the caller, so 1 and every other non-zero value land here.
            default:
                return MediaUiKt.audioDetailOpen(this.audiobook);
        }
    }
}
