/*
 * Binds a hidden source, a viewer config and a scope to one of three HiddenViewerKt key senders,
 * so each instance works as a no-argument action. Kind 0 calls sendBackKey, kind 1 calls
 * sendHomeKey, and any other kind calls sendEnterKey.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.a_2;
import h5.A_2;

public final class HiddenViewerTask implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final A_2 hiddenSource; public final q5.a_2 viewerConfig; public final i0_2 scope;
    public HiddenViewerTask(A_2 hiddenSource, q5.a_2 viewerConfig, i0_2 scope, int kind) {
        this.kind = kind; this.hiddenSource = hiddenSource; this.viewerConfig = viewerConfig; this.scope = scope;
    }
    @Override public Object invoke() {
        switch (kind) {
            case 0: return HiddenViewerKt.sendBackKey(hiddenSource, viewerConfig, scope);
            case 1: return HiddenViewerKt.sendHomeKey(hiddenSource, viewerConfig, scope);
            // Any kind other than 0 or 1, not only 2, ends up sending the enter key.
            default: return HiddenViewerKt.sendEnterKey(hiddenSource, viewerConfig, scope);
        }
    }
}
