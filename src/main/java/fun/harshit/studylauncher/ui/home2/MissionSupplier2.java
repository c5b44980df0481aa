/*
 * Captures two W.i0_2 values and passes both, in the same order, to one of four handlers. Kind 0
 * resets tile grid drag state, kind 1 and kind 2 flip the mission tile back and open a mock or a
 * plan, and any other kind flips it and shows details.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class MissionSupplier2 implements W4.a_2 {
   public final W.i0_2 first;
   public final W.i0_2 second;
   public MissionSupplier2(int kind, W.i0_2 first, W.i0_2 second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }
   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return Home2ScreenKt$TileGrid$1$2$1$2$2$1.resetDragState(first, second);
         case 1:
            return Home2TilesKt$MissionTile$2$2.flipBackAndOpenMock(first, second);
         case 2:
            return Home2TilesKt$MissionTile$2$2.flipBackAndOpenPlan(first, second);
         default:
            return Home2TilesKt$MissionTile$2$2.flipAndShowDetails(first, second);
      }
   }
   public final int kind;
}
