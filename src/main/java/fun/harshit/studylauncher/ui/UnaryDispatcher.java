/*
 * Serves as a one-argument function that captures nothing but a kind code, letting one class stand
 * for thirty stateless helpers in BooksPagedKt, BooksReaderKt and BooksUiKt. invoke casts the
 * argument to the type the chosen helper takes and returns that helper's result unchanged.
 */
package fun.harshit.studylauncher.ui;

import J4.k_2;

import fun.harshit.studylauncher.data.Anno;

public final class UnaryDispatcher implements W4.c_2 {
   // Selects which capture-free body invoke runs
   public final int kind;

   public UnaryDispatcher(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object value) {
      // The casts are not checked against the kind, so a caller must pair each kind with its type:
      // Integer for 0 to 2, 12, 14 and 21 to 24; Boolean for 3 to 6, 8, 10, 11, 16 and 18; Float
      // for 9 and 13; String for 7, 15, 17 and 25; Anno for 19 and 20.
      switch(this.kind) {
      case 0:
         return BooksPagedKt.toPageIndex((Integer)value);
      case 1:
         return BooksPagedKt.toPageOffset((Integer)value);
      case 2:
         return BooksPagedKt.toPagePosition((Integer)value);
      case 3:
         return BooksReaderKt.onSettingToggled((Boolean)value);
      case 4:
         return BooksReaderKt.onScrollModeChanged((Boolean)value);
      case 5:
         return BooksReaderKt.onTapToTurnChanged((Boolean)value);
      case 6:
         return BooksReaderKt.onTwoPageChanged((Boolean)value);
      case 7:
         return BooksReaderKt.onFontFamilyChanged((String)value);
      case 8:
         return BooksReaderKt.onNightModeChanged((Boolean)value);
      case 9:
         return BooksReaderKt.onLineHeightChanged((Float)value);
      case 10:
         return BooksReaderKt.setSettingFlagA((Boolean)value);
      case 11:
         return BooksReaderKt.setSettingFlagB((Boolean)value);
      case 12:
         return BooksReaderKt.onThemeSelected((Integer)value);
      case 13:
         return BooksReaderKt.onFontSizeChanged((Float)value);
      case 14:
         return BooksReaderKt.setFontSizeIndex((Integer)value);
      case 15:
         return BooksReaderKt.setSettingText((String)value);
      case 16:
         return BooksReaderKt.setSettingFlagC((Boolean)value);
      case 17:
         return BooksReaderKt.setSpread((String)value);
      case 18:
         return BooksReaderKt.onShowHeaderChanged((Boolean)value);
      case 19:
         return BooksReaderKt.sortKeyOf((Anno)value);
      case 20:
         return BooksReaderKt.markdownSortKey((Anno)value);
      case 21:
         return BooksReaderKt.computeScrollOffset((Integer)value);
      case 22:
         return BooksReaderKt.computeChapterIndex((Integer)value);
      case 23:
         return BooksReaderKt.clampPage((Integer)value);
      case 24:
         return BooksReaderKt.toItemIndex((Integer)value);
      case 25:
         return BooksUiKt.onTextInput((String)value);
      case 26:
         return BooksUiKt.sectionHeadClick((N0.A_2)value);
      case 27:
         return BooksUiKt.bookShadowModifier((r0.f_2)value);
      case 28:
         return BooksUiKt.onBooksScreenDispose((W.J_2)value);
      default:
         return BooksUiKt.libraryPaneContent((k_2)value);
      }
   }
}
