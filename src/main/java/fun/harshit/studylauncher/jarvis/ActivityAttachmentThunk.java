/*
 * Runs one of three attachment actions on the stored activity when the no-argument invoke is
 * called. Kind 0 copies, 1 shares, and any other value opens the attachment URL.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

public final class ActivityAttachmentThunk implements a_2 {
    public final int kind;
    public final JarvisActivity activity;
    public final Attachment attachment;

    public ActivityAttachmentThunk(JarvisActivity activity, Attachment attachment, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Attachment item = attachment;
                return JarvisActivity$onCreate$1$1$1.copyAttachment(activity, item);
            }
            case 1: {
                Attachment item = attachment;
                return JarvisActivity$onCreate$1$1$1.shareAttachment(activity, item);
            }
            // Negative kinds and kinds of 2 or more all end up here.
            default: return JarvisActivity.openAttachmentUrl(activity, attachment);
        }
    }
}
