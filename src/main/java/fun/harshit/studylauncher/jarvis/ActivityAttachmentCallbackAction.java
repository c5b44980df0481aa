/*
 * Dispatches a two-argument invoke to JarvisActivity's text-card or attachment-view function. Each
 * call passes the stored activity, attachment, callback and index, then the two invoke arguments
 * after casting and unboxing. The result of the chosen call is returned unchanged.
 */
package fun.harshit.studylauncher.jarvis;

import W.o_2;
import W4.c_2;
import W4.e_2;

public final class ActivityAttachmentCallbackAction implements e_2 {
    public final int kind;
    public final JarvisActivity activity;
    public final Attachment attachment;
    public final c_2 callback;
    public final int index;

    public ActivityAttachmentCallbackAction(JarvisActivity activity, Attachment attachment, c_2 callback, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.attachment = attachment;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both branches cast first to o_2 and unbox second in the same way. Any kind other than 0
        // takes the attachment-view path.
        switch (kind) {
            case 0: {
                o_2 $composer = (o_2) first;
                int changed = (Integer) second;
                c_2 callback = this.callback;
                int index = this.index;
                return JarvisActivity.invokeTextCard(activity, attachment, callback, index, $composer, changed);
            }
            default: {
                o_2 $composer = (o_2) first;
                int changed = (Integer) second;
                c_2 callback = this.callback;
                // The same stored index goes in the slot that invokeAttachmentView takes as its
                // fourth argument.
                int size = index;
                return JarvisActivity.invokeAttachmentView(activity, attachment, callback, size, $composer, changed);
            }
        }
    }
}
