/*
 * Turns a single-argument call into one of three forwarding calls, each given the stored callback
 * plus the argument cast to what that target takes: a BookItem for kinds 0 and 1, a String for any
 * other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.BookItem;

public final class ItemDispatcher implements W4.c_2 {
   // Selects which callback body invoke runs
   public final int kind;
   public final W4.e_2 callback;

   public ItemDispatcher(int kind, W4.e_2 callback) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         return BooksUiKt$BooksTab$5$1.openWebItem(this.callback, (BookItem)value);
      case 1:
         return BooksUiKt.openItem(this.callback, (BookItem)value);
      default:
         return MarketBoardsKt.notifyBinanceSymbol(this.callback, (String)value);
      }
   }
}
