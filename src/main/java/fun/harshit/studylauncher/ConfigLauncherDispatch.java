/*
 * Captures two strings and, when invoked, passes them in the same order to Config or to
 * LauncherEvents depending on caseIndex.
 */
package fun.harshit.studylauncher;

/** No-argument callback with two captured strings; {@code caseIndex} picks the target. */
public final class ConfigLauncherDispatch implements W4.a_2 {
    public final int caseIndex;
    public final String first;
    public final String second;

    public ConfigLauncherDispatch(String first, String second, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return Config.runCapturedStrings(first, second);
            // Every caseIndex except 0 goes to LauncherEvents.
            default: return LauncherEvents.runWithStrings(first, second);
        }
    }
}
