package fun.harshit.studylauncher.ui;

import runtime.MutableState;

/** Runnable that passes a state handle and a text to the handler picked by
 *  {@code caseIndex}: {@code 0 -> ShizukuSettingsBody$3.a}, {@code 1 -> ShizukuSettingsBody$5.k},
 *  otherwise {@code ShizukuSettingsBody$6.g}. */
public final class ShizukuRunnable implements Runnable {
    public final MutableState handle;
    public final int caseIndex;
    public final String text;

    /**
     * Constructor order is handle, caseIndex, text, which differs from the field order.
     */
    public ShizukuRunnable(MutableState handle, int caseIndex, String text) {
        this.caseIndex = caseIndex;
        this.text = text;
        this.handle = handle;
    }

    @Override
    public void run() {
        // Any index other than 0 or 1 runs the $6 handler. The text reaches it unchanged.
        switch (caseIndex) {
            case 0:  ShizukuSettingsKt$ShizukuSettingsBody$3.a(handle, text); return;
            case 1:  ShizukuSettingsKt$ShizukuSettingsBody$5.k(handle, text); return;
            default: ShizukuSettingsKt$ShizukuSettingsBody$6.g(handle, text); return;
        }
    }
}
