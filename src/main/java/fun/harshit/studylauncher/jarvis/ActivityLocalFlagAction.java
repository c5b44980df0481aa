/*
 * Forwards a two-argument invoke to localActionsContent or localCardContent. Each call passes the
 * stored activity, local file, boolean flag and index, then the cast o_2 and the unboxed int.
 */
package fun.harshit.studylauncher.jarvis;

import W.o_2;
import W4.e_2;

public final class ActivityLocalFlagAction implements e_2 {
    public final int kind;
    public final JarvisActivity activity;
    public final AttachmentFiles.Local local;
    /**
     * The same boolean means something different in each branch: it fills the rewrite slot of
     * localActionsContent and the divider slot of localCardContent.
     */
    public final boolean flag;
    public final int index;

    public ActivityLocalFlagAction(JarvisActivity activity, AttachmentFiles.Local local, boolean flag, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.local = local;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Kind 0 selects the actions content. Every other kind selects the card content.
        switch (kind) {
            case 0: {
                o_2 $composer = (o_2) first;
                // A null second argument throws NullPointerException here.
                int changed = (Integer) second;
                boolean rewrite = flag;
                int index = this.index;
                return AttachmentViewsKt.localActionsContent(activity, local, rewrite, index, $composer, changed);
            }
            default: {
                o_2 $composer = (o_2) first;
                int changed = (Integer) second;
                boolean divider = flag;
                int size = index;
                return AttachmentViewsKt.localCardContent(activity, local, divider, size, $composer, changed);
            }
        }
    }
}
