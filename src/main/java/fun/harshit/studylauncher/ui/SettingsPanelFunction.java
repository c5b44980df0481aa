/*
 * Collapses ten composer-driven renderers into one class. Each instance captures a subject, a
 * detail object, a changed-flags integer and a variant. invoke, given a composer and an Integer,
 * calls the renderer for that variant with those values. subject and detail are held as Object and
 * cast only inside invoke, so a variant works only if the caller stored matching types; a mismatch
 * fails with ClassCastException at call time.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.InsightsState;
import fun.harshit.studylauncher.data.PaperTrade;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import kotlinx.serialization.json.JsonElement;

public final class SettingsPanelFunction implements W4.e_2 {
    public final int variant;
    public final Object subject;
    public final Object detail;
    public final int changedFlags;

    public SettingsPanelFunction(Object subject, Object detail, int changedFlags, int variant) {
        this.variant = variant;
        this.subject = subject;
        this.detail = detail;
        this.changedFlags = changedFlags;
    }

    /**
     * Fills the same fields as the first constructor, but types subject as String and takes the
     * variant before detail. It suits the branches that cast subject to String: 0, 2, 3 and 6.
     */
    public SettingsPanelFunction(String subject, int changedFlags, int variant, Object detail) {
        this.variant = variant;
        this.detail = detail;
        this.subject = subject;
        this.changedFlags = changedFlags;
    }

    @Override // W4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both arguments are converted before the switch, so a wrong composer type or a null
        // Integer fails for every variant.
        W.o_2 composer = (W.o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (this.variant) {
            case 0:
                return SettingsKt.secCard((String) this.subject, (Sec) this.detail, this.changedFlags, composer, intValue);
            case 1:
                return HomeKt.HomeSection((StudyState) this.subject, (FocusState) this.detail, this.changedFlags, composer, intValue);
            case 2:
                // Branches 2 and 3 pass detail before subject, the reverse of the others, so
                // callers using them must store the JSON element or the Store in detail.
                return IntelUiKt.compareCardContent((JsonElement) this.detail, (String) this.subject, this.changedFlags, composer, intValue);
            case 3:
                return LauncherSettingsKt.showLauncherSettings((Store) this.detail, (String) this.subject, this.changedFlags, composer, intValue);
            case 4:
                return LifeKt.renderAddHabitSheet((Store) this.subject, (W4.a_2) this.detail, this.changedFlags, composer, intValue);
            case 5:
                return LifecyclesKt.launchedWhileStartedEffect((Object[]) this.subject, (W4.e_2) this.detail, this.changedFlags, composer, intValue);
            case 6:
                return MarketBoardsKt.boardBodyRecompose((String) this.subject, (W4.e_2) this.detail, this.changedFlags, composer, intValue);
            case 7:
                return NovaKt.novaInsightsPanel((InsightsState) this.subject, (Store) this.detail, this.changedFlags, composer, intValue);
            case 8:
                return StrategiesUiKt.tradeCard((PaperTrade) this.subject, (W4.a_2) this.detail, this.changedFlags, composer, intValue);
            default:
                return StrategyBuilderKt.strategyBuilderBody((W4.a_2) this.subject, (W4.e_2) this.detail, this.changedFlags, composer, intValue);
        }
    }
}
