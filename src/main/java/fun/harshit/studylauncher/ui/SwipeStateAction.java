/*
 * Gives two readings of one tab swipe state. Kind 0 calls the group shift handler and any other
 * kind calls its getter counterpart; each receives the captured swipe state and returns whatever
 * the handler yields.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;

public final class SwipeStateAction implements NoArgFunction {
   public final int kind;
   public final DsTabSwipeState swipeState;

   public SwipeStateAction(DsTabSwipeState swipeState, int kind) {
      this.kind = kind;
      this.swipeState = swipeState;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return HomeKt$HomeContent$14$1$6.groupShift(this.swipeState);
         default:
            return HomeKt$HomeContent$14$3.getGroupShift(this.swipeState);
      }
   }
}
