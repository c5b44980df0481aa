/*
 * Binds one int index to one of seven selection actions and runs it on a zero-argument invoke.
 * Kinds 0 to 5 each pick a distinct target, such as theme, font, pack or chapter selection, and
 * any other kind sets the border style.
 */
package fun.harshit.studylauncher.ui;

public final class IndexedSupplier implements W4.a_2 {
   public final int kind;
   public final int index;

   public IndexedSupplier(int index, int kind) {
      this.kind = kind;
      this.index = index;
   }

   @Override
   public final Object invoke() {
      // For example, new IndexedSupplier(3, 5).invoke() calls seekToChapter(3).
      switch (kind) {
         case 0:
            return BooksPagedKt$ImageReaderBody$8$1.passInt(index);
         case 1:
            return ComposableSingletons$BooksReaderKt$1.selectTheme(index);
         case 2:
            return ComposableSingletons$BooksReaderKt$2.selectFont(index);
         case 3:
            return ComposableSingletons$ThemeEditorKt$1.selectPack(index);
         case 4:
            return LookKt$LookPicker$1$1.selectIndex(index);
         case 5:
            return MediaPlayerUiKt$FullPlayer$2$10$1.seekToChapter(index);
         default:
            return ThemeEditorKt$ShapeSpaceType$6.setBorderStyle(index);
      }
   }
}
