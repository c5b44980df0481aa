/*
 * Holds an h5.A_2, two W.i0_2 values and a Context and, on invoke(), passes them as owner, first,
 * second, context to one of three handlers. Each constructor fixes kind, and the three
 * constructors differ only in where Context sits in the parameter list: last for kind 2, third for
 * kind 1, second for kind 0.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class SettingsThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final h5.A_2 owner;
    public final W.i0_2 first;
    public final W.i0_2 second;
    public final Context context;

    public SettingsThunk(h5.A_2 owner, W.i0_2 first, W.i0_2 s2, Context context) {
        this.kind = 2;
        this.owner = owner;
        this.first = first;
        this.second = s2;
        this.context = context;
    }

    /**
     * The last parameter goes into second, so onConnectClick receives it third even though it is
     * passed fourth here.
     */
    public SettingsThunk(h5.A_2 owner, W.i0_2 first, Context context, W.i0_2 testRunning) {
        this.kind = 1;
        this.owner = owner;
        this.first = first;
        this.context = context;
        this.second = testRunning;
    }

    /**
     * openPicker becomes first and city becomes second, matching the order onSetCityClicked
     * receives them in.
     */
    public SettingsThunk(h5.A_2 owner, Context context, W.i0_2 openPicker, W.i0_2 city) {
        this.kind = 0;
        this.owner = owner;
        this.context = context;
        this.first = openPicker;
        this.second = city;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                h5.A_2 owner = this.owner;
                Context context2 = this.context;
                return LauncherSettingsKt$LauncherSettings$8.onSetCityClicked(owner, this.first, this.second, context2);
            }
            case 1: {
                h5.A_2 owner2 = this.owner;
                W.i0_2 signedInEmail = this.first;
                Context context = this.context;
                return SmartKt$GoogleSettings$3.onConnectClick(owner2, signedInEmail, this.second, context);
            }
            // Only kind 2 reaches here, because no constructor sets any other kind.
            default:
                return SmartKt$PhoneBrainSettings$2$5.runBrainTest(this.owner, this.first, this.second, this.context);
        }
    }
}
