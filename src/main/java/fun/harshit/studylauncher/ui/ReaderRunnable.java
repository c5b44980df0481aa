/*
 * A Runnable that dispatches on kind. Kinds 0 and 1 cast target to ReaderBridge and value to
 * String and call ReaderBridge.handleText or handleMessage. Any other kind calls
 * ShizukuSettingsKt$ShizukuSettingsBody$3.refreshStatus.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class ReaderRunnable implements Runnable {
    public final Object value;
    public final Object target;
    public final int kind;

    public ReaderRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReaderBridge.handleText(
                        (ReaderBridge) this.target,
                        (String) this.value
                );
                return;
            case 1:
                ReaderBridge.handleMessage(
                        (ReaderBridge) this.target,
                        (String) this.value
                );
                return;
            // The roles swap here: value is passed first as W.i0_2 and target second as a Context,
            // the reverse of the ReaderBridge cases, where target comes first.
            default:
                ShizukuSettingsKt$ShizukuSettingsBody$3
                        .refreshStatus(
                                (W.i0_2) this.value,
                                (Context) this.target
                        );
        }
    }
}
