/*
 * Two-argument invoke that renders one view of a cricket match. It passes the captured match and
 * index, plus the arguments cast to a W.o_2 and an int, to a function picked by kind: 0 header, 1
 * score, 2 status and any other value the full card.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.CMatch;

public final class CricketMatchCallback implements W4.e_2 {
   public final int kind;
   public final CMatch match;
   public final int index;

   public CricketMatchCallback(CMatch match, int index, int kind) {
      this.kind = kind;
      this.match = match;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composerObj, Object changedObj) {
      int kind = this.kind;
      W.o_2 composer = (W.o_2) composerObj;
      // The second argument is unboxed, so a null there throws NullPointerException before any
      // rendering.
      int changed = (Integer) changedObj;
      switch (kind) {
         case 0:
            return CricketUiKt.matchHeader(match, index, composer, changed);
         case 1:
            return CricketUiKt.matchScore(match, index, composer, changed);
         case 2:
            return CricketUiKt.matchStatus(match, index, composer, changed);
         default:
            return CricketUiKt.matchCard(match, index, composer, changed);
      }
   }
}
