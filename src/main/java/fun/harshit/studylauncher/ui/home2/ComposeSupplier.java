/*
 * Wraps one callback so that a no-argument invoke runs one of three Home2Screen actions, chosen by
 * kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

// Shared lambda class; kind selects which body runs.
public final class ComposeSupplier implements W4.a_2 {
   public final int kind;
   public final c_2 callback;
   public ComposeSupplier(int kind, c_2 callback) {
      this.kind = kind;
      this.callback = callback;
   }
   @Override
   public final Object invoke() {
      // Only 0 and 1 are matched explicitly, so any other kind, such as 2 or -1, runs
      // home2BodyAction.
      switch (kind) {
         case 0:
            return Home2ScreenKt$HomeBody$1.setEditingOn(callback);
         case 1:
            return Home2ScreenKt.home2BodyAction2(callback);
         default:
            return Home2ScreenKt.home2BodyAction(callback);
      }
   }
}
