/*
 * Runs one of five state actions on the stored i0_2 when invoked. The actions dismiss a fullscreen
 * view or an attachment, expand or collapse details, or flip attachment visibility.
 */
package fun.harshit.studylauncher.jarvis;

import W.i0_2;
import W4.a_2;

public final class ResourceThunk implements a_2 {
    public final int kind;
    public final i0_2 resource;

    public ResourceThunk(int kind, i0_2 resource) {
        this.kind = kind;
        this.resource = resource;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 are explicit. Any other value flips attachment visibility.
        switch (kind) {
            case 0: return AttachmentViewsKt$FileCard$1$6.dismissFullscreen(resource);
            case 1: return JarvisActivity$onCreate$1$1$1.dismissAttachment(resource);
            case 2: return AttachmentViewsKt.expandDetails(resource);
            case 3: return AttachmentViewsKt.collapseDetails(resource);
            default: return JarvisActivity.flipAttachmentVisibility(resource);
        }
    }
}
