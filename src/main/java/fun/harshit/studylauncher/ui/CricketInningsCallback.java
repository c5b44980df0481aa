/*
 * Two-argument invoke that renders part of a cricket innings. It casts the arguments to a W.o_2
 * and an int and passes them, with the captured innings and index, to inningsSummary when kind is
 * 0 or to inningsDetails otherwise.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.CInnings;

public final class CricketInningsCallback implements W4.e_2 {
   public final int kind;
   public final CInnings innings;
   public final int index;

   public CricketInningsCallback(CInnings innings, int index, int kind) {
      this.kind = kind;
      this.innings = innings;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composerObj, Object changedObj) {
      int kind = this.kind;
      W.o_2 composer = (W.o_2) composerObj;
      int changed = (Integer) changedObj;
      switch (kind) {
         case 0:
            return CricketUiKt.inningsSummary(innings, index, composer, changed);
         default:
            return CricketUiKt.inningsDetails(innings, index, composer, changed);
      }
   }
}
