/*
 * Binds a Context and a DsSnack and, when invoked with no arguments, runs one of two actions. Kind
 * 0 calls copyMcpAddress and any other kind calls launchSuite, both with the same two captured
 * values.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;

public final class ContextSnackLambda implements W4.a_2 {
    public final int kind;
    public final Context context;
    public final DsSnack snack;

    public ContextSnackLambda(Context context, DsSnack dsSnack, int n) {
        this.kind = n;
        this.context = context;
        this.snack = dsSnack;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return SuiteUiKt$MyAppsScreen$4$3$1$1.launchSuite(this.context, this.snack);
            }
            // The empty case exits the switch to reach the copyMcpAddress call.
            case 0: 
        }
        return LauncherSettingsKt$LauncherSettings$5$4.copyMcpAddress(this.context, this.snack);
    }
}
