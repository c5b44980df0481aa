/*
 * Acts as a lookup table of one-argument callbacks: invoke uses the kind fixed at construction to
 * call one of thirty static helpers, handing each the stored W.i0_2 holder and the value cast to
 * what that helper takes. Most kinds take a String; kinds 3 and 26 take a Boolean that is unboxed
 * first, 13 and 14 a Float, 21 a BookItem, 22 a LocalBook, 24 a CsBattle and 27 an E0.w_2.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.LocalBook;

public final class MultiCallback2 implements W4.c_2 {
   // Selects which callback body invoke runs
   public final int kind;
   public final W.i0_2 holder;

   public MultiCallback2(int kind, W.i0_2 holder) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final Object invoke(Object value) {
      // Any kind outside 0 to 28 falls to the default branch, which expects a String.
      switch(this.kind) {
      case 0:
         return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3.onFirstTextChange(this.holder, (String)value);
      // Kind 1 reaches the third text method and kind 2 the second, so the codes do not follow
      // method-name order.
      case 1:
         return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3.onThirdTextChange(this.holder, (String)value);
      case 2:
         return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3.onSecondTextChange(this.holder, (String)value);
      case 3:
         // booleanValue unboxes here, so a null value throws NullPointerException before the
         // helper runs, and a non-Boolean value throws ClassCastException.
         return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3.onToggle(this.holder, ((Boolean)value).booleanValue());
      case 4:
         return BacktestUiKt$BacktestTab$resultBlock$1$1.onTextChange(this.holder, (String)value);
      // Codes 5 to 8 are again out of name order: 5 goes to the second method, 6 to the third, 7
      // to the first and 8 to the fourth.
      case 5:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7.onSecondTextChange(this.holder, (String)value);
      case 6:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7.onThirdTextChange(this.holder, (String)value);
      case 7:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7.onFirstTextChange(this.holder, (String)value);
      case 8:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7.onFourthTextChange(this.holder, (String)value);
      case 9:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7$1.onFirstTextChange(this.holder, (String)value);
      case 10:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7$1.onSecondTextChange(this.holder, (String)value);
      case 11:
         return BacktestUiKt$BacktestTab$setupBlock$1$1$1$7$1.onThirdTextChange(this.holder, (String)value);
      case 12:
         return BlockedScreenKt$PauseScreen$2.onTextChange(this.holder, (String)value);
      case 13:
         return BooksPagedKt$ImageReaderBody$8$7.onValueChange(this.holder, (Float)value);
      case 14:
         return BooksReaderKt$PagedBody$18$5.onValueChange(this.holder, (Float)value);
      case 15:
         return BooksReaderKt$PagedBody$25.onTextChange(this.holder, (String)value);
      case 16:
         return BooksReaderKt$PagedBody$28$3.onTextChange(this.holder, (String)value);
      case 17:
         return BooksReaderKt$PagedBody$29$3.onTextChange(this.holder, (String)value);
      // Here 18 reaches the second method, 19 the first and 20 the third.
      case 18:
         return BooksUiKt$BooksTab$5$1.onSecondTextChange(this.holder, (String)value);
      case 19:
         return BooksUiKt$BooksTab$5$1.onFirstTextChange(this.holder, (String)value);
      case 20:
         return BooksUiKt$BooksTab$5$1.onThirdTextChange(this.holder, (String)value);
      case 21:
         return BooksUiKt$BooksTab$5$1.selectBookItem(this.holder, (BookItem)value);
      case 22:
         return BooksUiKt$BooksTab$5$1.selectReadBook(this.holder, (LocalBook)value);
      case 23:
         return ChartControlsKt$SymbolPickerSheet$1.onTextChange(this.holder, (String)value);
      case 24:
         return CompanionUiKt$CompanionTab$4$3.onBattleSelected(this.holder, (CsBattle)value);
      case 25:
         return CompanionUiKt$CompanionTab$7.onTextChange(this.holder, (String)value);
      case 26:
         return ComposableSingletons$DsGalleryKt$2.onToggle(this.holder, ((Boolean)value).booleanValue());
      case 27:
         return ComposableSingletons$DsGalleryKt$24.onItemSelected(this.holder, (E0.w_2)value);
      case 28:
         return ComposableSingletons$DsGalleryKt$27.onTextChange(this.holder, (String)value);
      default:
         return ComposableSingletons$DsGalleryKt$28.onTextChange(this.holder, (String)value);
      }
   }
}
