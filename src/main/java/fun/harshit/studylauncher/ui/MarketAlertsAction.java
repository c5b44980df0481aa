/*
 * Holds the fourteen values one alert-draft handler needs: a dismiss action, several state
 * holders, an input, an error object, three strings and a counter. invoke forwards them unchanged
 * and in constructor order to MarketAlertsKt's DraftNewAlert handler. There is no variant, so an
 * instance always makes the same call, and the strings fixed at construction are the ones the
 * handler receives.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class MarketAlertsAction implements W4.a_2 {
    public final W4.a_2 onDismiss;
    public final W.i0_2 kind;
    public final g0.u_2 input;
    public final n5.c_2 error;
    public final W.i0_2 name;
    public final W.i0_2 condition;
    public final String title;
    public final String subtitle;
    public final String errorMessage;
    public final W.i0_2 active;
    public final W.i0_2 ok;
    public final W.i0_2 kindChoice;
    public final W.i0_2 inputText;
    public final f0_2 counter;

    public MarketAlertsAction(W4.a_2 onDismiss, W.i0_2 kind, g0.u_2 input, n5.c_2 error, W.i0_2 name, W.i0_2 condition, String title, String subtitle, String errorMessage, W.i0_2 active, W.i0_2 ok, W.i0_2 kindChoice, W.i0_2 inputText, f0_2 counter) {
        this.onDismiss = onDismiss;
        this.kind = kind;
        this.input = input;
        this.error = error;
        this.name = name;
        this.condition = condition;
        this.title = title;
        this.subtitle = subtitle;
        this.errorMessage = errorMessage;
        this.active = active;
        this.ok = ok;
        this.kindChoice = kindChoice;
        this.inputText = inputText;
        this.counter = counter;
    }

    @Override // W4.a_2
    public final Object invoke() {
        // These locals only copy fields. The argument order still matches the constructor, so a
        // change on either side must be mirrored on the other.
        n5.c_2 error = this.error;
        W.i0_2 ok = this.ok;
        W.i0_2 kindChoice = this.kindChoice;
        W.i0_2 inputText = this.inputText;
        return MarketAlertsKt.DraftNewAlert$lambda$16$lambda$5$lambda$4(this.onDismiss, this.kind, this.input, error, this.name, this.condition, this.title, this.subtitle, this.errorMessage, this.active, ok, kindChoice, inputText, this.counter);
    }
}
