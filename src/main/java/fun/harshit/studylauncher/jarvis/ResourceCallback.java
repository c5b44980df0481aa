/*
 * Applies one of five functions to a stored target and the argument given to invoke. The actions
 * are setting a draft, disposing a PDF renderer or audio player, creating a video view, and
 * collecting a file into a list.
 */
package fun.harshit.studylauncher.jarvis;

import W.J_2;
import W.i0_2;
import W4.c_2;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaPlayer;

import java.io.File;
import java.util.ArrayList;

public final class ResourceCallback implements c_2 {
    public final int kind;
    /**
     * The stored target is cast per kind, so its runtime type must match the kind chosen at
     * construction.
     */
    public final Object target;

    public ResourceCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: return JarvisActivity$onCreate$1$1$1.setDraft((i0_2) target, (String) arg);
            case 1: return AttachmentViewsKt.disposeRenderer((PdfRenderer) target, (J_2) arg);
            case 2: return AttachmentViewsKt.disposeAudioPlayer((MediaPlayer) target, (J_2) arg);
            // In this branch the invoke argument is the Context and is passed first, with the
            // stored Local second, which reverses the order used by the other kinds.
            case 3: {
                AttachmentFiles.Local local = (AttachmentFiles.Local) target;
                return AttachmentViewsKt.createVideoView((Context) arg, local);
            }
            // Any kind of 4 or more, or a negative kind, treats target as an ArrayList and adds
            // the argument through collectFile.
            default: return KeelFiles.collectFile((ArrayList) target, (File) arg);
        }
    }
}
