/*
 * Holds an Android View and, on a no-argument invoke, passes it to one of four
 * DsGalleryKt$GalleryPartD$1$1 functions picked by mode: tickFeedback, confirmFeedback,
 * rejectFeedback, or longPressFeedback for mode 3 and any other value.
 */
package fun.harshit.studylauncher.ui;

import android.view.View;

public final class GalleryViewRouter implements W4.a_2 {
    public final View view;
    public final int mode;

    public GalleryViewRouter(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return DsGalleryKt$GalleryPartD$1$1.tickFeedback(this.view);
            case 1:
                return DsGalleryKt$GalleryPartD$1$1.confirmFeedback(this.view);
            case 2:
                return DsGalleryKt$GalleryPartD$1$1.rejectFeedback(this.view);
            default:
                return DsGalleryKt$GalleryPartD$1$1.longPressFeedback(this.view);
        }
    }
}
