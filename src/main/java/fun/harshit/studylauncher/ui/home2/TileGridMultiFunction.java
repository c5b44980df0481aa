/*
 * Stores three untyped values plus kind and, on each one-argument invoke, casts them to suit the
 * chosen helper: drag start, summary tile semantics, a home screen tile action or a dock entry.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.studylauncher.data.Store;

import java.util.ArrayList;

import o0.e_2;

// Shared lambda class; kind selects which body runs and how first, second and third are cast.
public final class TileGridMultiFunction implements c_2 {
   public final int kind;
   public final Object second;
   public final Object first;
   public final Object third;
   /**
    * Sets kind 2 from typed arguments. The field names first, second and third do not follow
    * parameter position, so the W.i0_2 passed last is stored in first.
    */
   public TileGridMultiFunction(Store second, DisplayClass third, W.i0_2 first) {
      kind = 2;
      this.first = first;
      this.second = second;
      this.third = third;
   }
   public TileGridMultiFunction(Object second, Object first, Object third, int kind) {
      this.kind = kind;
      this.second = second;
      this.first = first;
      this.third = third;
   }
   /**
    * Sets kind 3. The dock branch unboxes obj as Integer, so a null argument throws
    * NullPointerException.
    */
   public TileGridMultiFunction(ArrayList second, Store third, W.i0_2 first) {
      kind = 3;
      this.second = second;
      this.third = third;
      this.first = first;
   }
   @Override
   public final Object invoke(Object obj) {
      switch (kind) {
         case 0:
            return Home2ScreenKt$TileGrid$1$2$1$2$2$1.onDragStart((Tile) second, (W.i0_2) first, (W.i0_2) third, (e_2) obj);
         case 1:
            return Home2LifeKt.describeSummaryTile((java.lang.String) second, (java.lang.String) first, (java.lang.String) third, (N0.A_2) obj);
         case 2:
            return Home2ScreenKt.home2ScreenTileAction((W.i0_2) first, (Store) second, (DisplayClass) third, (Tile) obj);
         default:
            return Home2ScreenKt.dockEntry((ArrayList) second, (Store) third, (W.i0_2) first, ((Integer) obj).intValue());
      }
   }
}
