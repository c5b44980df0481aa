package fun.harshit.studylauncher.ui;

import android.content.Context;

import settings.SettingsHost;

/** Deferred call that passes a {@link SettingsHost} and a {@link Context} to the handler
 *  picked by {@code caseIndex}: 0 → IslandSettingsKt$IslandSettings$2.h, otherwise
 *  LauncherSettingsKt$LauncherSettings$2.i. */
public final class ContextSettingsThunk implements functions.NoArgFunction {
    public final SettingsHost settings;
    public final Context context;
    public final int caseIndex;   // 0 → IslandSettings, otherwise LauncherSettings

    public ContextSettingsThunk(SettingsHost settings, Context context, int caseIndex) {
        this.settings = settings;
        this.context = context;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        // Any index other than 0 runs the LauncherSettings handler, so negative or large values
        // land there rather than failing.
        switch (caseIndex) {
            case 0:  return IslandSettingsKt$IslandSettings$2.h(settings, context);
            default: return LauncherSettingsKt$LauncherSettings$2.i(settings, context);
        }
    }
}
