/*
 * Lets one class stand in for thirty composable entry points that each take an int, the composer
 * and a change mask. The int and the kind code are fixed at construction. At each call, the
 * composer and mask are cast and unboxed once, then go with the int to the target that kind
 * selects.
 */
package fun.harshit.studylauncher.ui;

import functions.TwoArgFunction;
import runtime.Composer;

public final class UiComposerDispatch implements TwoArgFunction {

    public final int kind;
    /**
     * Forwarded unchanged as the first argument to whichever target kind selects; nothing in this
     * class reads or checks it.
     */
    public final int resourceId;

    /**
     * The stored int comes first and kind second. Both are ints, so swapping them still compiles
     * but silently selects a different target.
     */
    public UiComposerDispatch(int resourceId, int kind) {
        this.kind = kind;
        this.resourceId = resourceId;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        final int kind = this.kind;
        final Composer composer = (Composer) p0;
        // Unboxing here means a null mask throws NullPointerException before the switch, for every
        // kind.
        final int changed = ((Integer) p1).intValue();
        // Kinds run from 0 to 28, and the last StudyExtrasKt call is the default, so kind 29, 40
        // or -1 all land there. Renumbering a case changes the meaning of every construction site
        // that passed the old number.
        switch (kind) {
            case 0:
                return MarketExtrasKt.restartFearGreedBarAlt(resourceId, composer, changed);
            case 1:
                return MarketExtrasKt.restartFearGreedBar(resourceId, composer, changed);
            case 2:
                return MarketsKt.restartMarketsEntry(resourceId, composer, changed);
            case 3:
                return MediaPlayerUiKt.hostMediaPlayer(resourceId, composer, changed);
            case 4:
                return MediaPlayerUiKt.fullPlayerEntry(resourceId, composer, changed);
            case 5:
                return MediaSpotifyUiKt.showSpotifySection(resourceId, composer, changed);
            case 6:
                return MediaThinUiKt.recomposeMediaEntry(resourceId, composer, changed);
            case 7:
                return MediaThinUiKt.recomposeKeelMediaHero(resourceId, composer, changed);
            // Kinds 3 and 4 call two functions of MediaPlayerUiKt, and 6 and 7 two of
            // MediaThinUiKt. Sharing a holder does not make the targets interchangeable.
            case 8:
                return MediaUiKt.mediaTabWithFlags(resourceId, composer, changed);
            case 9:
                return NewsUiKt.restartNewsPanel(resourceId, composer, changed);
            case 10:
                return NotifMirrorSettingsKt.recomposeSettings(resourceId, composer, changed);
            case 11:
                return NotificationCaptureSettingsKt.recomposeNotificationCaptureSettings(resourceId, composer, changed);
            case 12:
                return NotificationParsersSettingsKt.renderSettings(resourceId, composer, changed);
            case 13:
                return NovaKt.restartNovaEntry(resourceId, composer, changed);
            case 14:
                return NovaKt.restartNovaCard(resourceId, composer, changed);
            case 15:
                return PcKt.recomposePcCard(resourceId, composer, changed);
            case 16:
                // PlotHome2 is capitalised unlike its neighbours but takes the same int, Composer
                // and mask.
                return PlotUiKt.PlotHome2(resourceId, composer, changed);
            case 17:
                return SettingsKt.renderDefaultHomeBody(resourceId, composer, changed);
            case 18:
                return SettingsKt.renderUpdatesBody(resourceId, composer, changed);
            case 19:
                return SettingsKt.myAppsEntry(resourceId, composer, changed);
            case 20:
                return ShizukuSettingsKt.restartSettingsBody(resourceId, composer, changed);
            case 21:
                return SleepPlacesSettingsKt.recomposeSettings(resourceId, composer, changed);
            case 22:
                return SmartKt.hiddenDisplayTestUpdate(resourceId, composer, changed);
            case 23:
                return SmartKt.accessSettingsUpdate(resourceId, composer, changed);
            case 24:
                return SmartKt.googleSettingsUpdate(resourceId, composer, changed);
            case 25:
                return SmsCallsSettingsKt.recomposeSmsCallsSettings(resourceId, composer, changed);
            case 26:
                return StrategiesUiKt.strategiesTab(resourceId, composer, changed);
            case 27:
                return StudyExtrasKt.rerunCodeforcesCard(resourceId, composer, changed);
            case 28:
                return StudyExtrasKt.rerunCodeContestsCard(resourceId, composer, changed);
            default:
                return StudyExtrasKt.rerunGitHubCard(resourceId, composer, changed);
        }
    }
}
