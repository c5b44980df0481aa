/*
 * Forwards a two-argument invoke to localToggleContent or localBadgeContent. It passes the stored
 * local file, flag and index, then the cast o_2 and the unboxed int.
 */
package fun.harshit.studylauncher.jarvis;

import W.o_2;
import W4.e_2;

public final class LocalFlagAction implements e_2 {
    public final int kind;
    public final AttachmentFiles.Local local;
    public final boolean flag;
    public final int index;

    public LocalFlagAction(AttachmentFiles.Local local, boolean flag, int index, int kind) {
        this.kind = kind;
        this.local = local;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        o_2 $composer = (o_2) first;
        // The second argument must be a non-null Integer, or unboxing throws before dispatch.
        int changed = (Integer) second;
        // Both branches pass the same three stored values in the same order. Only kind 0 picks the
        // toggle, and any other value picks the badge.
        switch (kind) {
            case 0: {
                boolean rewrite = flag;
                int width = index;
                return AttachmentViewsKt.localToggleContent(local, rewrite, width, $composer, changed);
            }
            default: {
                boolean rewrite = flag;
                int width = index;
                return AttachmentViewsKt.localBadgeContent(local, rewrite, width, $composer, changed);
            }
        }
    }
}
