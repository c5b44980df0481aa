/*
 * Sends one argument, together with two captured f0_2 values, to one of three handlers. Kind 0
 * treats it as an int tab index, kind 1 as a span name String, and any other kind as a b1.q_2
 * event for the reader's selection bar.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class OneArgDispatch implements W4.c_2 {
   // Selects which target invoke() forwards to.
   public final int kind;
   public final f0_2 first;
   public final f0_2 second;

   public OneArgDispatch(f0_2 first, f0_2 second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object arg) {
      // Each case casts the argument to its own type, so the argument passed to invoke must match
      // the kind fixed at construction.
      switch (kind) {
         case 0: {
            int intValue = (Integer) arg;
            return LauncherKt$LauncherRootInner$22$8$13$2.onTabSelected(first, second, intValue);
         }
         case 1: {
            String text = (String) arg;
            return StrategiesUiKt$TradesChartPanel$3.onSpanPicked(first, second, text);
         }
         default: {
            b1.q_2 event = (b1.q_2) arg;
            return BooksReaderKt.selectionBarAction(first, second, event);
         }
      }
   }
}
