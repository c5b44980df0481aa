/*
 * Hands the stored attachment to the stored callback through one of two JarvisActivity helpers.
 * Kind 0 chooses the text-card helper and any other kind the attachment helper.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;
import W4.c_2;

public final class ActivityCallbackThunk implements a_2 {
    public final int kind;
    public final c_2 callback;
    public final Attachment attachment;

    public ActivityCallbackThunk(c_2 callback, Attachment attachment, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.attachment = attachment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return JarvisActivity.invokeTextCardCallback(callback, attachment);
            default: return JarvisActivity.invokeAttachmentCallback(callback, attachment);
        }
    }
}
