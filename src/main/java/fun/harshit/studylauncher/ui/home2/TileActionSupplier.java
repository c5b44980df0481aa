/*
 * Binds a callback, the tile list and one tile so that a no-argument invoke hides that tile,
 * through hideTile for kind 0 or hideTileSilently for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import java.util.List;

// Shared lambda class; kind selects which body runs.
public final class TileActionSupplier implements W4.a_2 {
   public final java.util.List items;
   public final c_2 callback;
   public final Tile tile;
   /**
    * items is held by reference, so the helper sees the list as it is when invoke runs, not as it
    * was at construction.
    */
   public TileActionSupplier(c_2 callback, List items, Tile tile, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.items = items;
      this.tile = tile;
   }
   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return Home2ScreenKt$TileGrid$1.hideTile(callback, items, tile);
         default:
            return Home2ScreenKt$TileGrid$1.hideTileSilently(callback, items, tile);
      }
   }
   public final int kind;
}
