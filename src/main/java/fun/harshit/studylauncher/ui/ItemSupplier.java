/*
 * Stores one untyped item and, on a zero-argument invoke, casts it to the type the kind-selected
 * target expects before forwarding it. Targets cover books, pull-to-refresh, media bookmarks,
 * playback, quick actions, settings sections and smart cards. By default the item is treated as a
 * HistCfg for a bin-width state.
 */
package fun.harshit.studylauncher.ui;

import android.media.session.MediaController;

import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.MediaBookmarks;

public final class ItemSupplier implements W4.a_2 {
   public final int kind;
   /**
    * Held as Object so one class can serve every kind, which means each kind must be paired with
    * an item of the matching type or the cast in invoke throws ClassCastException.
    */
   public final Object item;

   public ItemSupplier(Object item, int kind) {
      this.kind = kind;
      this.item = item;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return BooksUiKt$LibraryPane$3$4$1$1$1.startBook((BookItem) item);
         case 1:
            return HomeKt$PullRefresh$1$1.isFullyPulled((U.q_2) item);
         case 2:
            return MediaPlayerUiKt$FullPlayer$2$9.seekToBookmark((MediaBookmarks.Bookmark) item);
         case 3:
            return NovaKt$NowBar$4$1.togglePlayback((MediaController) item);
         case 4:
            return QuickKt$QuickStrip$2.runItemAction((QuickItem) item);
         case 5:
            return SettingsKt.secStateOf((Sec) item);
         case 6:
            return SmartKt$AccessSettings$2$2$2.runGo((SmartKt$AccessSettings$Special) item);
         case 7:
            return SmartKt$NowCard$2.runTipAction((SmartKt$NowCard$Tip) item);
         // Any kind outside 0 to 7 lands here, so the item must then be a HistCfg.
         default:
            return IntelUiKt.rememberBinWidthState((HistCfg) item);
      }
   }
}
