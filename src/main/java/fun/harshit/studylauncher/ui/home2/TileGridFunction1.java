/*
 * Captures a tile, its list, a callback and an index, and forwards them with the invoke argument
 * to openTileMenu. It has no kind, so the same body runs on every call.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import java.util.List;

public final class TileGridFunction1 implements c_2 {
   public final c_2 callback;
   public final java.util.List items;
   public final Tile tile;
   public TileGridFunction1(c_2 callback, List items, Tile tile, int index) {
      this.tile = tile;
      this.items = items;
      this.callback = callback;
      this.index = index;
   }
   @Override
   public final Object invoke(Object obj) {
      return Home2ScreenKt$TileGrid$1.openTileMenu(tile, items, callback, index, (N0.A_2) obj);
   }
   public final int index;
}
