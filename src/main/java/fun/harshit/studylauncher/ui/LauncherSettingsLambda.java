/*
 * Holds the arguments for one of two row-rendering calls and runs it when invoke receives its two
 * arguments. The first constructor sets kind 0 and stores a W4.a_2 as source for
 * launcherSettingRow. The second sets kind 1 and stores a PaperPlot as source for paperPlotRow.
 * title, delayMs, enabled and count feed both calls, though source sits second in paperPlotRow and
 * fourth in launcherSettingRow.
 */
package fun.harshit.studylauncher.ui;

public final class LauncherSettingsLambda implements W4.e_2 {

    // Selects which target invoke() calls.
    public final int kind;

    public final String title;
    /**
     * This is typed as Object because it holds a different type per kind. invoke casts it back
     * according to the kind fixed by the same constructor that stored it.
     */
    public final Object source;
    public final long delayMs;
    public final boolean enabled;
    public final int count;

    public LauncherSettingsLambda(String title, long delayMs, boolean enabled, W4.a_2 source, int count) {
        this.kind = 0;
        this.title = title;
        this.delayMs = delayMs;
        this.enabled = enabled;
        this.source = source;
        this.count = count;
    }

    public LauncherSettingsLambda(String title, fun.harshit.studylauncher.data.PaperPlot source, long delayMs, boolean enabled, int count) {
        this.kind = 1;
        this.title = title;
        this.source = source;
        this.delayMs = delayMs;
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Anything other than 0 takes the default branch. Only the two constructors set kind, so
        // here it is always 0 or 1.
        switch (kind) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    W4.a_2 source2 = (W4.a_2) this.source;
                    int count2 = this.count;
                    return LauncherSettingsKt.launcherSettingRow(title, delayMs, this.enabled, source2, count2, composer, intValue);
                }
            default:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    boolean enabled2 = this.enabled;
                    int count2 = this.count;
                    return StrategiesUiKt.paperPlotRow(title, (fun.harshit.studylauncher.data.PaperPlot) this.source, delayMs, enabled2, count2, composer, intValue);
                }
        }
    }
}
