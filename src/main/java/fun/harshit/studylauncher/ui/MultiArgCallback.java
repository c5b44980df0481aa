/*
 * Packs three untyped objects and an int index so that a one-argument invoke can reach one of
 * seven unrelated UI handlers. Kind decides both which handler runs and how the stored objects and
 * the incoming argument are cast. The typed constructors each fix kind and put their values into
 * the first, second and third slots that the matching case reads. The general constructor takes
 * kind directly, and among the constructors shown it is the only one that yields kinds 2 and 4.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.studylauncher.data.MediaShelf;

import java.util.List;

public final class MultiArgCallback implements W4.c_2 {
   // Selects which target invoke() forwards to; each constructor fixes it.
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final int index;

   public MultiArgCallback(int index, int kind, Object first, Object second, Object third) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.index = index;
   }

   /**
    * Sets kind 6. Parameter order differs from field order: the third parameter goes into third
    * and the fourth, a W.i0_2, into second, which is how the default case reads them.
    */
   public MultiArgCallback(int index, g0.u_2 first, g0.u_2 third, W.i0_2 second) {
      this.kind = 6;
      this.index = index;
      this.first = first;
      this.third = third;
      this.second = second;
   }

   /**
    * Sets kind 1, storing the D.K_2 array in first, the h5.A_2 in second and the int array in
    * third for seekToFraction.
    */
   public MultiArgCallback(int index, D.K_2[] first, h5.A_2 second, int[] third) {
      this.kind = 1;
      this.index = index;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Sets kind 0, the zoom handler, and both W.i0_2 values are read back in the same second, third
    * order.
    */
   public MultiArgCallback(D.K_2 first, int index, W.i0_2 second, W.i0_2 third) {
      this.kind = 0;
      this.first = first;
      this.index = index;
      this.second = second;
      this.third = third;
   }

   /**
    * Sets kind 5, storing the shelf, its list and the W4.c_2 so that mediaShelfSection receives
    * them with the incoming A.y_2 last.
    */
   public MultiArgCallback(MediaShelf first, List second, int index, W4.c_2 third) {
      this.kind = 5;
      this.first = first;
      this.second = second;
      this.index = index;
      this.third = third;
   }

   /**
    * Sets kind 3 with the String in third and the W.i0_2 in second, which is why case 3 casts
    * third to String.
    */
   public MultiArgCallback(WebCtl first, String third, W.i0_2 second, int index) {
      this.kind = 3;
      this.first = first;
      this.third = third;
      this.second = second;
      this.index = index;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (kind) {
         case 0: {
            float value = (Float) arg;
            W.i0_2 second = (W.i0_2) this.second;
            W.i0_2 third = (W.i0_2) this.third;
            return BooksPagedKt$ImageReaderBody$8$1$4.onZoomChanged((D.K_2) this.first, this.index,
                 second, third, value);
         }
         case 1: {
            float value = (Float) arg;
            h5.A_2 second = (h5.A_2) this.second;
            int[] third = (int[]) this.third;
            return BooksPagedKt$ImageReaderBody$8$7.seekToFraction(this.index, (D.K_2[]) this.first,
                 second, third, value);
         }
         // Reachable only through the general constructor, and it needs first to be a List, second
         // an h5.A_2, third a B.M, and the argument a Character.
         case 2: {
            char ch = (Character) arg;
            B.M third = (B.M) this.third;
            int index = this.index;
            return DrawerKt$AppDrawer$2$4.scrollToLetter((List) this.first,
                 (h5.A_2) this.second, third, index, ch);
         }
         case 3: {
            Context context = (Context) arg;
            W.i0_2 second = (W.i0_2) this.second;
            return BooksWebKt.createWebView((WebCtl) this.first, (String) this.third, second, this.index,
                 context);
         }
         // Also needs the general constructor, with first a W4.e_2, second a String, third a List
         // and the argument the replacement text.
         case 4: {
            String text = (String) arg;
            String second = (String) this.second;
            List third = (List) this.third;
            return MarketAlertsKt.replaceParam((W4.e_2) this.first, second, third, this.index,
                 text);
         }
         case 5: {
            A.y_2 item = (A.y_2) arg;
            return MediaUiKt.mediaShelfSection((MediaShelf) this.first, (List) this.second, this.index,
                 (W4.c_2) this.third, item);
         }
         // Handles kind 6 from the typed constructor as well as any kind value not listed above.
         default: {
            Operand operand = (Operand) arg;
            g0.u_2 first = (g0.u_2) this.first;
            g0.u_2 third = (g0.u_2) this.third;
            return RuleBuilderKt.addDefaultRule(this.index, first, third,
                 (W.i0_2) this.second, operand);
         }
      }
   }
}
