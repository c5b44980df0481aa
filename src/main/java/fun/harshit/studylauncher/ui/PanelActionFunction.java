/*
 * Routes one incoming value to one of three handlers, each taking a captured boolean flag and a
 * captured target: a bloom effect for variant 0, system-bar handling for variant 1, and a gallery
 * background for any other variant.
 */
package fun.harshit.studylauncher.ui;

import android.view.View;

public final class PanelActionFunction implements W4.c_2 {
    public final int variant;
    public final boolean flag;
    public final Object target;

    /**
     * Stores a W.o1 state as target; variant 0 later reads it as W.i0_2, and the default branch
     * reads it as W.o1.
     */
    public PanelActionFunction(int variant, W.o1 state, boolean flag) {
        this.variant = variant;
        this.flag = flag;
        this.target = state;
    }

    /**
     * Fixes variant 1 so that the view reaches applySystemBars together with the flag.
     */
    public PanelActionFunction(View view, boolean flag) {
        this.variant = 1;
        this.target = view;
        this.flag = flag;
    }

    @Override // W4.c_2
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                return HomeKt$Panel$3$2$1.invoke$onBloom(this.flag, (W.i0_2) this.target, (o0.e_2) value);
            case 1:
                return BooksReaderKt.applySystemBars((View) this.target, this.flag, (W.J_2) value);
            default:
                return DsGalleryKt.drawGalleryBackground(this.flag, (W.o1) this.target, (p0.Q) value);
        }
    }
}
