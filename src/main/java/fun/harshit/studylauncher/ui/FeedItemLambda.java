/*
 * Bundles a FeedItem and its index with a kind code, so one class can stand in for two different
 * two-argument bodies that ForYouKt.invokeMailRow and invokeVideoCard implement.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.FeedItem;

public final class FeedItemLambda implements W4.e_2 {
   // Selects which composable body invoke runs
   public final int kind;
   public final FeedItem item;
   public final int index;

   public FeedItemLambda(FeedItem item, int index, int kind) {
      this.kind = kind;
      this.item = item;
      this.index = index;
   }

   @Override
   public final Object invoke(Object arg, Object flags) {
      int kind = this.kind;
      W.o_2 composer = (W.o_2)arg;
      int changed = (Integer)flags;
      // Kind 0 picks the mail row; every other value, such as 1 or -1, picks the video card.
      switch(kind) {
      case 0:
         return ForYouKt.invokeMailRow(this.item, this.index, composer, changed);
      default:
         return ForYouKt.invokeVideoCard(this.item, this.index, composer, changed);
      }
   }
}
