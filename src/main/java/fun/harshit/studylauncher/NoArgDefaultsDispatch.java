/*
 * Returns the result of one parameterless static call picked by caseIndex, covering executors,
 * shared preferences, theme actions and a shared HTTP object.
 */
package fun.harshit.studylauncher;

/** No-argument callback; {@code caseIndex} picks the target. */
public final class NoArgDefaultsDispatch implements W4.a_2 {
    public final int caseIndex;

    public NoArgDefaultsDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return PlotStreams.createExecutor();
            case 1: return Reconcile.sharedPrefs();
            case 2: return ShizukuTheme.resetNow();
            case 3: return ShizukuTheme.applyChanged();
            case 4: return SleepJob.sharedPrefs();
            case 5: return SmsCallsPrefs.sharedPrefs();
            // Index 6 and every out-of-range index return Suite.sharedHttp.
            default: return Suite.sharedHttp();
        }
    }
}
