/*
 * Forwards a two-argument invoke to one of three AttachmentViewsKt content functions. Each gets
 * the stored object and index, followed by the cast o_2 and the unboxed int.
 */
package fun.harshit.studylauncher.jarvis;

import W.o_2;
import W4.e_2;

public final class LocalAttachmentAction implements e_2 {
    public final int kind;
    /**
     * This field is typed Object because kinds 0 and 1 cast it to AttachmentFiles.Local while the
     * default cast it to e_2.
     */
    public final Object local;
    public final int index;

    public LocalAttachmentAction(Object local, int index, int kind) {
        this.kind = kind;
        this.local = local;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        o_2 $composer = (o_2) first;
        int changed = (Integer) second;
        switch (kind) {
            case 0: return AttachmentViewsKt.localPreviewContent((AttachmentFiles.Local) local, index, $composer, changed);
            case 1: return AttachmentViewsKt.localViewerContent((AttachmentFiles.Local) local, index, $composer, changed);
            // Any kind other than 0 or 1 wraps the stored e_2 through framedContent.
            default: return AttachmentViewsKt.framedContent((e_2) local, index, $composer, changed);
        }
    }
}
