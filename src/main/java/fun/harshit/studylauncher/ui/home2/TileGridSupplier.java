/*
 * Binds a callback, the tile list, one tile and its index so that a no-argument invoke moves the
 * tile earlier or later, or resizes it, chosen by kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import java.util.List;

// Shared lambda class; kind selects which body runs.
public final class TileGridSupplier implements W4.a_2 {
   public final java.util.List items;
   public final c_2 callback;
   public final Tile tile;
   public TileGridSupplier(c_2 callback, List items, Tile tile, int index, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.items = items;
      this.tile = tile;
      this.index = index;
   }
   @Override
   public final Object invoke() {
      // Kinds 0 to 2 are matched explicitly, and 3 or any other value runs resizeTileSilently.
      // index is fixed at construction and is not recomputed from items when invoke runs.
      switch (kind) {
         case 0:
            return Home2ScreenKt$TileGrid$1.moveEarlier(callback, items, tile, index);
         case 1:
            return Home2ScreenKt$TileGrid$1.moveLater(callback, items, tile, index);
         case 2:
            return Home2ScreenKt$TileGrid$1.resizeTile(callback, items, tile, index);
         default:
            return Home2ScreenKt$TileGrid$1.resizeTileSilently(callback, items, tile, index);
      }
   }
   public final int kind;
   public final int index;
}
