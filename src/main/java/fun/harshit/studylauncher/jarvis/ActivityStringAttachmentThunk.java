/*
 * Copies or shares the stored text together with its attachment through JarvisActivity when
 * invoked. Kind 0 copies and any other value shares.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

public final class ActivityStringAttachmentThunk implements a_2 {
    public final int kind;
    public final JarvisActivity activity;
    public final String text;
    public final Attachment attachment;

    public ActivityStringAttachmentThunk(JarvisActivity activity, String text, Attachment attachment, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
        this.attachment = attachment;
    }

    @Override
    public final Object invoke() {
        // Each branch passes text and attachment in the same order, so the two calls differ only
        // in the action taken.
        switch (kind) {
            case 0: return JarvisActivity.copyTextAttachment(activity, text, attachment);
            default: return JarvisActivity.shareTextAttachment(activity, text, attachment);
        }
    }
}
