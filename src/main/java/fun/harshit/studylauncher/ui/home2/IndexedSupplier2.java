/*
 * Holds only kind and, on invoke, calls one parameterless helper across the Home2 files and
 * returns its result. Kinds 1 to 18 call helpers named as creators or rememberers of state, text,
 * tools or counts, kind 0 closes settings, and the default reads the now-playing flow.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class IndexedSupplier2 implements W4.a_2 {
   public final int kind;
   public IndexedSupplier2(int kind) {
      this.kind = kind;
   }
   @Override
   public final Object invoke() {
      // No arguments are captured, so two instances with the same kind call the same helper; any
      // difference in result comes only from what that helper reads.
      switch (kind) {
         case 0:
            return Home2ScreenKt$Home2Screen$6$16.closeSettings();
         case 1:
            return Home2LibraryKt.newSearchState();
         case 2:
            return Home2LibraryKt.newSectionState();
         case 3:
            return Home2LifeKt.createSheetOpenState();
         case 4:
            return Home2LifeKt.createHabitPickState();
         case 5:
            return Home2LifeKt.createHabitSheetState();
         case 6:
            return Home2LifeKt.createWaterCountState();
         case 7:
            return Home2LifeKt.createHabitTextState();
         case 8:
            return Home2LifeKt.createJournalTextState();
         case 9:
            return Home2LifeKt.createCountdownTextState();
         case 10:
            return Home2NewsKt.rememberSavedCategory();
         case 11:
            return Home2NewsKt.rememberShownCount();
         case 12:
            return Home2ScreenKt.home2ScreenState();
         case 13:
            return Home2ScreenKt.newClockState();
         case 14:
            return Home2ScreenKt.newPageState();
         case 15:
            return Home2ScreenKt.home2BodyEmpty();
         case 16:
            return Home2ScreenKt.home2ScreenInitial();
         case 17:
            return Home2SettingsKt.createQueryState();
         case 18:
            return Home2ToolboxKt.buildTools();
         // Kind 19, any value above it and any value below 0 reach nowPlayingFlow.
         default:
            return StoreSource.nowPlayingFlow();
      }
   }
}
