/*
 * Adapts a one-argument invoke to one of two page helpers chosen by kind. Kind 0 unboxes the
 * argument as a Boolean and calls pageTurn. Any other kind unboxes it as an Integer and calls
 * jumpToPage. Both calls also get the captured flag, items, snack, state and enabled values.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

public final class BooksPagedCallback implements W4.c_2 {
   public final int kind;
   public final boolean flag;
   public final D.K_2[] items;
   public final DsSnack snack;
   public final h5.A_2 state;
   public final boolean enabled;

   public BooksPagedCallback(boolean flag, D.K_2[] items, DsSnack snack, h5.A_2 state,
                             boolean enabled, int kind) {
      this.kind = kind;
      this.flag = flag;
      this.items = items;
      this.snack = snack;
      this.state = state;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (kind) {
         case 0: {
            // A null argument throws NullPointerException while being unboxed, before pageTurn
            // runs.
            boolean value = (Boolean) arg;
            h5.A_2 state = this.state;
            boolean enabled = this.enabled;
            return BooksPagedKt$ImageReaderBody$8$1$4.pageTurn(flag, items, snack, state, enabled, value);
         }
         default: {
            int value = (Integer) arg;
            // This branch runs for every kind other than 0, so state must then also be an n5.c_2,
            // or this cast throws ClassCastException.
            n5.c_2 state = (n5.c_2) this.state;
            boolean enabled = this.enabled;
            return BooksPagedKt.jumpToPage(flag, items, snack, state, enabled, value);
         }
      }
   }
}
