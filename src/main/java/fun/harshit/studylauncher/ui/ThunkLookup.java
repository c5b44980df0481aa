/*
 * Captures only a kind and, on each zero-argument invoke, returns the result of one of thirty
 * parameterless functions. Kinds 0 to 28 are listed and any other value goes to togglePlayback.
 * Nothing is cached, so every invoke calls the target again.
 */
package fun.harshit.studylauncher.ui;

public final class ThunkLookup implements W4.a_2 {
    public final int kind;

    /**
     * Kind is the only stored value and is not range-checked.
     */
    public ThunkLookup(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Targets receive no arguments, so the result depends only on kind and on whatever the
        // target itself reads.
        switch (kind) {
            case 0:
                return InterviewRadarKt.createExpTagState();
            case 1:
                return InterviewRadarKt.createEmptyNoteState();
            case 2:
                return IslandDiagnosticsKt.ignoreAction();
            case 3:
                return LauncherKt.noOp();
            case 4:
                return LauncherKt.newTabState();
            case 5:
                return LauncherKt.newPaneState();
            case 6:
                return LauncherKt.newDismissFlag();
            case 7:
                return LauncherSettingsKt.sleepTemplate();
            case 8:
                return LauncherSettingsKt.targetReachedTemplate();
            case 9:
                return LauncherSettingsKt.drivingTemplate();
            // Kinds 10 to 16 all come from LifeKt. Changing their numbers changes which value a
            // caller receives.
            case 10:
                return LifeKt.createWaterCountState();
            case 11:
                return LifeKt.createHabitSheetTextState();
            case 12:
                return LifeKt.createHabitTextState();
            case 13:
                return LifeKt.createAddHabitSheetState();
            case 14:
                return LifeKt.createJournalTextState();
            case 15:
                return LifeKt.createCountdownTextState();
            case 16:
                return LifeKt.createDatePickerVisibleState();
            case 17:
                return LifecyclesKt.isLocalHomeCovered();
            // Kind 18 calls a static on Look, while the nearby kinds call top-level functions.
            case 18:
                return Look.getDefaultPacks();
            case 19:
                return LookKt.loadRoundedTypeface();
            case 20:
                return MarketBoardsKt.createChartEpochState();
            case 21:
                return MarketBoardsKt.createImpactState();
            case 22:
                return MarketBoardsKt.createNoteState();
            case 23:
                return MarketBoardsKt.createHeatSortState();
            case 24:
                return MarketBoardsKt.createVolSortState();
            // Kinds 25 to 28 and the default all call MediaPlayerUiKt.
            case 25:
                return MediaPlayerUiKt.stopPlayback();
            case 26:
                return MediaPlayerUiKt.closeMediaSheet();
            case 27:
                return MediaPlayerUiKt.playPrevious();
            case 28:
                return MediaPlayerUiKt.skipBackward();
            // Any kind outside 0 to 28, including negatives, toggles playback.
            default:
                return MediaPlayerUiKt.togglePlayback();
        }
    }
}
