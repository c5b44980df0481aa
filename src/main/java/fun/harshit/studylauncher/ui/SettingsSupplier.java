/*
 * Turns one captured MutableState into a no-argument callback for one of thirty helpers spread
 * over LauncherSettingsKt, LifeKt, LookKt, MarketAlertsKt, MarketBoardsKt, MarketsKt,
 * MediaSpotifyUiKt, MediaThinUiKt, MediaUiKt and MissionKt. The selector alone decides which
 * helper runs; each helper receives the same state, and its result is returned unchanged. The
 * state is held by reference, so a helper's changes to it are visible to every other holder of
 * that MutableState.
 */
package fun.harshit.studylauncher.ui;

import runtime.MutableState;

public final class SettingsSupplier implements functions.NoArgFunction {
    public final int selector;
    /**
     * The field is a raw MutableState, so the compiler does not check its contents against what
     * the selected helper expects.
     */
    public final MutableState state;

    public SettingsSupplier(int selector, MutableState state) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Selectors group by owning class: 0 to 2 LauncherSettingsKt, 3 and 4 LifeKt, 5 and 6
        // LookKt, 7 MarketAlertsKt, 8 MarketBoardsKt, 9 to 15 MarketsKt, 16 to 18
        // MediaSpotifyUiKt, 19 and 20 MediaThinUiKt, 21 to 24 MediaUiKt, and 25 upward MissionKt.
        switch (this.selector) {
            case 0:
                return LauncherSettingsKt.hideTemplateList(this.state);
            case 1:
                return LauncherSettingsKt.clearTriggerSearch(this.state);
            case 2:
                return LauncherSettingsKt.clearActionSearch(this.state);
            case 3:
                return LifeKt.hideAddHabitSheet(this.state);
            case 4:
                return LifeKt.hideDatePicker(this.state);
            case 5:
                return LookKt.markFlagOn(this.state);
            case 6:
                return LookKt.markFlagOff(this.state);
            case 7:
                return MarketAlertsKt.toggleChecked(this.state);
            case 8:
                return MarketBoardsKt.closeAddDialog(this.state);
            case 9:
                return MarketsKt.closeAddSheet(this.state);
            case 10:
                return MarketsKt.closeSearch(this.state);
            case 11:
                return MarketsKt.toggleSortMenu(this.state);
            case 12:
                return MarketsKt.hideSortMenu(this.state);
            case 13:
                return MarketsKt.closeDetail(this.state);
            case 14:
                return MarketsKt.clearSelection(this.state);
            case 15:
                return MarketsKt.dismissDialog(this.state);
            case 16:
                return MediaSpotifyUiKt.clearSearchQuery(this.state);
            case 17:
                return MediaSpotifyUiKt.clearSelectedTrack(this.state);
            case 18:
                return MediaSpotifyUiKt.dismissTrackDialog(this.state);
            case 19:
                return MediaThinUiKt.enableClassic(this.state);
            case 20:
                return MediaThinUiKt.enableClassicFromBack(this.state);
            case 21:
                return MediaUiKt.clearSearchQuery(this.state);
            case 22:
                return MediaUiKt.clearSelectedItem(this.state);
            case 23:
                return MediaUiKt.dismissSheet(this.state);
            case 24:
                return MediaUiKt.hideQueue(this.state);
            case 25:
                return MissionKt.hideEditor(this.state);
            case 26:
                return MissionKt.hideDatePicker(this.state);
            case 27:
                return MissionKt.dismissConfirm(this.state);
            case 28:
                return MissionKt.closeMenu(this.state);
            default:
                return MissionKt.clearMissionFromCard(this.state);
        }

    }
}
