package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Audiobook;

/**
 * No-arg action that hands the captured audiobook to the captured callback.
 * kind 0 = click in the unified results, otherwise the media tab item action.
 */
public final class AudiobookActionLambda implements W4.a_2 {
    public final W4.c_2 source;
    public final Audiobook audiobook;
    public final int kind;
    public AudiobookActionLambda(W4.c_2 source, Audiobook audiobook, int kind) {
        this.source = source;
        this.audiobook = audiobook;
        this.kind = kind;
    }
    @Override public Object invoke() {
        // Only kind 0 is told apart. Any other value runs audiobookItemSection with the same
        // callback and audiobook.
        switch (kind) {
            case 0: return MediaUiKt$UnifiedResults$2$1.audioClickAction(source, audiobook);
            default: return MediaUiKt.audiobookItemSection(source, audiobook);
        }
    }
}
