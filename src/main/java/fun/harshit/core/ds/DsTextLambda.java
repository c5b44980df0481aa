/*
 * Restarts either a setting row in DsControlsKt or an info card in DsThisAppKt. It replays title,
 * subtitle, detail, modifier, color and the two masks together with the composer and flags from
 * invoke. The two constructors fix branch and decide what option and extra hold: a Boolean and a
 * List for the setting row, or a String and a W4.a_2 for the info card, matching each restart's
 * casts.
 */
package fun.harshit.core.ds;

import i0.q_2;

import java.util.List;

public final class DsTextLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final String title;
    public final long color;
    public final String subtitle;
    public final String detail;
    public final q_2 modifier;
    public final Object option;
    public final Object extra;
    public final int changed;
    public final int defaults;

    /**
     * Sets branch 0. option is a Boolean reference, so it may be null, and the cast in
     * restartSettingRow passes a null through unchanged.
     */
    public DsTextLambda(String title, String subtitle, q_2 modifier, String detail, Boolean option, List extra, long color, int changed, int defaults) {
        this.branch = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.detail = detail;
        this.option = option;
        this.extra = extra;
        this.color = color;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Sets branch 1 and takes color as its second parameter, while the setting-row constructor
     * takes it after extra.
     */
    public DsTextLambda(String title, long color, String subtitle, String detail, q_2 modifier, String option, W4.a_2 extra, int changed, int defaults) {
        this.branch = 1;
        this.title = title;
        this.color = color;
        this.subtitle = subtitle;
        this.detail = detail;
        this.modifier = modifier;
        this.option = option;
        this.extra = extra;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        switch (branch) {
            case 0:
                return restartSettingRow((W.o_2) p12, ((Integer) p22).intValue());
            default:
                return restartInfoCard((W.o_2) p12, ((Integer) p22).intValue());
        }
    }

    private Object restartSettingRow(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeSettingRow(title, subtitle, modifier, detail, (Boolean) option, (List) extra, color, changed, defaults, composer, flags);
    }

    private Object restartInfoCard(W.o_2 composer, int flags) {
        return DsThisAppKt.recomposeInfoCard(title, color, subtitle, detail, modifier, (String) option, (W4.a_2) extra, changed, defaults, composer, flags);
    }
}
