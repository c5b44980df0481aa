/*
 * Shares a local file or saves it to Downloads using the stored context. Two share variants and
 * two save variants are chosen by kind.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

import android.content.Context;

public final class LocalContextThunk implements a_2 {
    public final int kind;
    public final Context context;
    public final AttachmentFiles.Local local;

    public LocalContextThunk(Context context, AttachmentFiles.Local local, int kind) {
        this.kind = kind;
        this.context = context;
        this.local = local;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 call the AttachmentViewsKt$FileCard$1$6 helpers. Kind 2 and every other
        // value call the AttachmentViewsKt helpers.
        switch (kind) {
            case 0: return AttachmentViewsKt$FileCard$1$6.shareAttachment(context, local);
            case 1: return AttachmentViewsKt$FileCard$1$6.saveAttachmentToDownloads(context, local);
            case 2: return AttachmentViewsKt.shareLocalFile(context, local);
            default: return AttachmentViewsKt.saveToDownloads(context, local);
        }
    }
}
