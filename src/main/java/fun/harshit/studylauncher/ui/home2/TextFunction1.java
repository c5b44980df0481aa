/*
 * Captures one string and applies it, together with the invoke argument, through one of six label
 * or semantics helpers chosen by kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

// Shared lambda class; kind selects which body runs.
public final class TextFunction1 implements c_2 {
   public final java.lang.String text;
   public TextFunction1(java.lang.String text, int kind) {
      this.kind = kind;
      this.text = text;
   }
   @Override
   public final Object invoke(Object obj) {
      // Every branch casts obj to N0.A_2, so the argument type is the same for all kinds and only
      // the helper differs. Kind 5, larger values and negative values use applyTitleSemantics.
      switch (kind) {
         case 0:
            return Home2KitKt$H2Tile$1.setTileLabel(text, (N0.A_2) obj);
         case 1:
            return Home2TilesKt$MediaTile$4.invokeLabelAction(text, (N0.A_2) obj);
         case 2:
            return Home2KitKt.setTileLabel(text, (N0.A_2) obj);
         case 3:
            return Home2LifeKt.describeWaterChip(text, (N0.A_2) obj);
         case 4:
            return Home2NestedKt.applyMiniSemantics(text, (N0.A_2) obj);
         default:
            return Home2NestedKt.applyTitleSemantics(text, (N0.A_2) obj);
      }
   }
   public final int kind;
}
