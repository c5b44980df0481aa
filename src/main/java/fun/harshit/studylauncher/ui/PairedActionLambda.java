/*
 * Combines two no-argument actions into one. Kind 0 passes them to the run-then-dismiss helper and
 * every other kind to the run-then-close helper. Those helpers, not this class, decide how and in
 * what order the pair runs.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;

public final class PairedActionLambda implements NoArgFunction {
   public final int kind;
   public final NoArgFunction firstAction;
   public final NoArgFunction secondAction;

   public PairedActionLambda(NoArgFunction firstAction, NoArgFunction secondAction, int kind) {
      this.kind = kind;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return SearchKt$SearchResults$3$1$1.runThenDismiss(this.firstAction, this.secondAction);
         default:
            return SearchKt$SearchResults$3$1$11.runThenClose(this.firstAction, this.secondAction);
      }
   }
}
