/*
 * Runs one of four two-value actions when invoked. It casts the stored first and second objects
 * according to kind.
 */
package fun.harshit.studylauncher.jarvis;

import W.i0_2;
import W4.a_2;

import android.content.Context;
import android.media.MediaPlayer;

public final class ResourceActionThunk implements a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ResourceActionThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Each kind expects a specific pair. Kind 0 needs JarvisActivity and i0_2, 1 MediaPlayer
        // and i0_2, 2 Context and Attachment, and others JarvisActivity and MdBlock.Code.
        switch (kind) {
            case 0: return JarvisActivity$onCreate$1$1$1.sendDraft((JarvisActivity) first, (i0_2) second);
            case 1: return AttachmentViewsKt.togglePlayback((MediaPlayer) first, (i0_2) second);
            case 2: return AttachmentViewsKt.denyAttachment((Context) first, (Attachment) second);
            default: return JarvisActivity.copyMarkdownCode((JarvisActivity) first, (MdBlock.Code) second);
        }
    }
}
