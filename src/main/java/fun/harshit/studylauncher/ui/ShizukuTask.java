package fun.harshit.studylauncher.ui;

import runtime.MutableState;

/** Runnable that passes a state handle to the handler picked by {@code caseIndex}:
 *  0 → ShizukuSettingsBody$5.e, otherwise ShizukuSettingsBody$6.a. */
public final class ShizukuTask implements Runnable {
    public final MutableState handle;
    public final int caseIndex;

    /**
     * caseIndex precedes the handle in the constructor.
     */
    public ShizukuTask(int caseIndex, MutableState handle) {
        this.caseIndex = caseIndex;
        this.handle = handle;
    }

    @Override
    public void run() {
        // Any index other than 0 runs the $6 handler.
        switch (caseIndex) {
            case 0:  ShizukuSettingsKt$ShizukuSettingsBody$5.e(handle); return;
            default: ShizukuSettingsKt$ShizukuSettingsBody$6.a(handle); return;
        }
    }
}
