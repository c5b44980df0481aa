/*
 * Runs one of two context-based attachment actions. It casts the two stored objects according to
 * kind only when invoke runs.
 */
package fun.harshit.studylauncher.jarvis;

import W.i0_2;
import W4.a_2;

import android.content.Context;

public final class ContextAttachmentThunk implements a_2 {
    public final int kind;
    public final Context context;
    public final Object first;
    public final Object second;

    public ContextAttachmentThunk(int kind, Context context, Object first, Object second) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kind 0 reads first as an Attachment and second as a JarvisActivity. Any other kind reads
        // first as AttachmentFiles.Local and second as i0_2, so a wrong pairing throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                JarvisActivity activity = (JarvisActivity) second;
                return AttachmentViewsKt.openAttachment(context, (Attachment) first, activity);
            }
            default: {
                i0_2 present = (i0_2) second;
                return AttachmentViewsKt.selectLocal(context, (AttachmentFiles.Local) first, present);
            }
        }
    }
}
