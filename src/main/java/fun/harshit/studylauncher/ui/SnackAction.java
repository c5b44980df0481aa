/*
 * Zero-argument action that passes a captured DsSnack and W.i0_2 holder either to clearScratchpad,
 * for kind 0, or to bookmarkNow, for any other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

public final class SnackAction implements W4.a_2 {
    public final int kind;
    public final DsSnack snack;
    public final W.i0_2 scope;

    public SnackAction(DsSnack snack, W.i0_2 scope, int i) {
        this.kind = i;
        this.snack = snack;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ToolboxKt$ScratchpadCard$3$1.clearScratchpad(this.snack, this.scope);
            default:
                return MediaPlayerUiKt.bookmarkNow(this.snack, this.scope);
        }
    }
}
