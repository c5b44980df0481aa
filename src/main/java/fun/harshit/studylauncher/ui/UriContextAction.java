/*
 * Holds a Uri and an Android Context. When invoked, it passes both to one of five SmartKt
 * functions chosen by kind, with the context first.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;
import android.net.Uri;

import functions.NoArgFunction;

/** Binds a {@link Uri} and context to a no-arg callback that opens a settings screen. */
public final class UriContextAction implements NoArgFunction {

    public final int kind;
    public final Uri uri;
    public final Context context;

    public UriContextAction(Uri uri, Context context, int kind) {
        this.kind = kind;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 3 select fixed functions, and every other code selects openBatterySettings.
        // The call order is context then uri, the reverse of the constructor's parameters.
        switch (kind) {
            case 0:
                return SmartKt.openFullScreenSettings(context, uri);
            case 1:
                return SmartKt.openExactAlarmSettings(context, uri);
            case 2:
                return SmartKt.openOverlaySettings(context, uri);
            case 3:
                return SmartKt.openWriteSettings(context, uri);
            default:
                return SmartKt.openBatterySettings(context, uri);
        }
    }
}
