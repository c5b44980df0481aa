/*
 * Runs one parameterless static task picked by caseIndex, fixed at construction, so one instance
 * always repeats the same task.
 */
package fun.harshit.studylauncher;

/** Runnable whose target is chosen by {@code caseIndex}. */
public final class RunnableDispatch implements Runnable {
    public final int caseIndex;

    public RunnableDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0: Config.runTask(); return;
            case 1: FindPhone.stopRinging(); return;
            case 2: HiddenIndicator.runIndicator(); return;
            case 3: HiddenIndicator$health$1.runHealth(); return;
            case 4: HiddenScreen.runAudit(); return;
            case 5: MediaHub.runMediaTask1(); return;
            case 6: MediaHub.runMediaTask2(); return;
            case 7: MediaHub.runMediaTask3(); return;
            // Index 8 and every out-of-range index run ShizukuTheme.runPendingApply.
            default: ShizukuTheme.runPendingApply(); return;
        }
    }
}
