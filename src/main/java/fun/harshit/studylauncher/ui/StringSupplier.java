/*
 * Binds one String to one of seven actions run on a zero-argument invoke. The actions cover
 * pausing books and audiobooks, language and theme settings, a trades panel state and a video
 * player screen. Kinds 0 to 5 each pick a target, and any other kind calls playerScreenFor.
 */
package fun.harshit.studylauncher.ui;

public final class StringSupplier implements W4.a_2 {
   public final int kind;
   public final String text;

   public StringSupplier(String text, int kind) {
      this.kind = kind;
      this.text = text;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return BooksUiKt$LibraryPane$3$4$1$1$1.pauseBook(text);
         case 1:
            return ComposableSingletons$JarvisSettingsKt$1.selectLanguage(text);
         case 2:
            return MediaUiKt$AudiobooksPane$3$2$1$1$1.pauseAudiobook(text);
         case 3:
            return ThemeEditorKt$ShapeSpaceType$9.setAuroraName(text);
         case 4:
            return StrategiesUiKt.tradesPanelState(text);
         case 5:
            return ThemeEditorKt.resetColour(text);
         default:
            return YouTubeUiKt.playerScreenFor(text);
      }
   }
}
