/*
 * Binds a W.i0_2 value and a section label so that a no-argument invoke selects that label as a
 * folder section for kind 0, or as a category section for any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

// Shared lambda class; kind selects which body runs.
public final class LibrarySupplier implements W4.a_2 {
   public final java.lang.String label;
   public final W.i0_2 state;
   public LibrarySupplier(W.i0_2 state, int kind, java.lang.String label) {
      this.kind = kind;
      this.label = label;
      this.state = state;
   }
   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return Home2LibraryKt$LibraryView$3$2.selectFolderSection(state, label);
         default:
            return Home2LibraryKt$LibraryView$3$2.selectCategorySection(state, label);
      }
   }
   public final int kind;
}
