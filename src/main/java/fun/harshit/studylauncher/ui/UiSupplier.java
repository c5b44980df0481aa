/*
 * Maps an integer kind to one of thirty static no-argument calls and returns that call's result
 * from invoke. The calls span the media, news, settings, plot and strategy screens. kind is the
 * only field, so two instances with the same kind make the same call. Values 0 to 28 select
 * explicit cases; 29 and every value outside that range, including negatives, fall to
 * metricsState.
 */
package fun.harshit.studylauncher.ui;

public final class UiSupplier implements W4.a_2 {
    // Selects which target invoke() calls.
    public final int kind;

    public UiSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The case numbers form a contract with whoever constructs this class. Renumbering or
        // inserting a case changes which call every existing kind value reaches.
        switch (kind) {
            case 0:
                return MediaPlayerUiKt.skipForward();
            case 1:
                return MediaPlayerUiKt.playNext();
            case 2:
                return MediaSpotifyUiKt.createNullableState();
            case 3:
                return MediaSpotifyUiKt.createEmptyStringState();
            case 4:
                return MediaThinUiKt.classicSettingState();
            case 5:
                return MediaThinUiKt.createFlagState();
            case 6:
                return MediaThinUiKt.syncAllNow();
            case 7:
                return MediaUiKt.createQueryState();
            case 8:
                return MediaUiKt.mediaTab();
            case 9:
                return MediaUiKt.createDownloadState();
            case 10:
                return MediaUiKt.createListenState();
            case 11:
                return MissionKt.noop();
            case 12:
                return NewsUiKt.createCategoryState();
            case 13:
                return NewsUiKt.createShownState();
            case 14:
                return NotifMirrorSettingsKt.newQueryState();
            case 15:
                return NotificationCaptureSettingsKt.createStringState();
            case 16:
                return PcKt.createStatusState();
            case 17:
                return PcKt.createLinkState();
            case 18:
                return PlotUiKt.plotHomeState2();
            case 19:
                return PlotUiKt.homeState();
            case 20:
                return PlotUiKt.plotHomeState();
            case 21:
                return PlotUiKt.createTableState();
            case 22:
                return PlotUiKt.rememberLogsState();
            case 23:
                return ReaderBridge.tapAction();
            case 24:
                return SettingsIndex.registry();
            case 25:
                return SettingsKt.sortScore();
            case 26:
                return SettingsKt.newStateHolder();
            case 27:
                return SettingsKt.createLocalGoto();
            case 28:
                return StrategiesUiKt.equityPanelState();
            // The default also catches out-of-range kinds, so a mistyped value silently yields
            // metricsState instead of failing.
            default:
                return StrategiesUiKt.metricsState();
        }
    }
}
