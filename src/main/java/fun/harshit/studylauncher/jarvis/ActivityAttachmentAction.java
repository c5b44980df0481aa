/*
 * Forwards a two-argument invoke to one of two attachment content functions in AttachmentViewsKt.
 * Each gets the stored activity, attachment and index, followed by the cast o_2 and the unboxed
 * int.
 */
package fun.harshit.studylauncher.jarvis;

import W.o_2;
import W4.e_2;

public final class ActivityAttachmentAction implements e_2 {
    /**
     * A value of 0 picks attachmentContent. Any other value picks attachmentChipContent.
     */
    public final int kind;
    public final JarvisActivity activity;
    public final Attachment attachment;
    public final int index;

    public ActivityAttachmentAction(JarvisActivity activity, Attachment attachment, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.attachment = attachment;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        o_2 $composer = (o_2) first;
        // A null or non-Integer second argument throws before either branch runs.
        int changed = (Integer) second;
        switch (kind) {
            case 0: {
                Attachment item = attachment;
                int index = this.index;
                return AttachmentViewsKt.attachmentContent(activity, item, index, $composer, changed);
            }
            default: {
                Attachment viewport = attachment;
                int x = index;
                return AttachmentViewsKt.attachmentChipContent(activity, viewport, x, $composer, changed);
            }
        }
    }
}
