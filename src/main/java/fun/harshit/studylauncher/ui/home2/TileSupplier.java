/*
 * Captures one W.i0_2 value and, on invoke, passes it to one of thirty helpers chosen by kind.
 * These cover library section selection, life sheets and pickers, home screen navigation, mission
 * tile flipping, toolbox sheet dismissal and dock actions. Every case takes the same argument
 * without a cast, so a wrong kind never fails here and simply runs a different helper.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class TileSupplier implements W4.a_2 {
   public final W.i0_2 item;
   /**
    * Here kind comes before item in the parameter list, the reverse of the order several sibling
    * suppliers use.
    */
   public TileSupplier(int kind, W.i0_2 item) {
      this.kind = kind;
      this.item = item;
   }
   @Override
   public final Object invoke() {
      // Kinds 3 to 5 open the library, gallery or search from one screen block, while kinds 8 to
      // 10 open the library, start editing or close search from another.
      switch (kind) {
         case 0:
            return Home2LibraryKt$LibraryView$3$2.selectAllSection(item);
         case 1:
            return Home2LifeKt$Countdowns2$1.openPicker(item);
         case 2:
            return Home2LifeKt$Habits2$1.showAdding(item);
         case 3:
            return Home2ScreenKt$Home2Screen$6$1.openLibrary(item);
         case 4:
            return Home2ScreenKt$Home2Screen$6$1.openGallery(item);
         case 5:
            return Home2ScreenKt$Home2Screen$6$1.openSearch(item);
         case 6:
            return Home2ScreenKt$Home2Screen$6$13.closeLibrary(item);
         case 7:
            return Home2ScreenKt$Home2Screen$6$13.openSearch(item);
         case 8:
            return Home2ScreenKt$Home2Screen$6$18.openLibrary(item);
         case 9:
            return Home2ScreenKt$Home2Screen$6$18.startEditing(item);
         case 10:
            return Home2ScreenKt$Home2Screen$6$18.closeSearch(item);
         case 11:
            return Home2TilesKt$MissionTile$2.unflipFromBack(item);
         case 12:
            return Home2ToolboxKt$ToolGrid$3$2.dismissSheet(item);
         case 13:
            return Home2LifeKt.closeCountdownSheet(item);
         case 14:
            return Home2LifeKt.clearHabitPickState(item);
         case 15:
            return Home2LifeKt.closeHabitSheet(item);
         case 16:
            return Home2ScreenKt.home2ScreenToggle(item);
         case 17:
            return Home2ScreenKt.openPanel(item);
         case 18:
            return Home2ScreenKt.home2ScreenAction53(item);
         case 19:
            return Home2ScreenKt.home2ScreenAction(item);
         case 20:
            return Home2ScreenKt.readSlots(item);
         case 21:
            return Home2ScreenKt.focusStateOf(item);
         case 22:
            return Home2ScreenKt.home2ScreenBinding(item);
         case 23:
            return Home2ScreenKt.home2ScreenAction2(item);
         case 24:
            return Home2ScreenKt.home2ScreenAction40(item);
         case 25:
            return Home2ScreenKt.home2ScreenAction42(item);
         case 26:
            return Home2ScreenKt.closeDock(item);
         case 27:
            return Home2ScreenKt.dockCount(item);
         case 28:
            return Home2ScreenKt.dockSlotAction(item);
         // Kind 29 and any value outside 0 to 28 run dockSlotClick.
         default:
            return Home2ScreenKt.dockSlotClick(item);
      }
   }
   public final int kind;
}
