/*
 * Binds an Android context, a follow-up action and a mutable state to a no-argument action. Kind 0
 * hands all three to the URL opener and every other kind hands them to the phone dialer, so both
 * paths share the same captured values.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import runtime.MutableState;

import functions.NoArgFunction;

public final class ContextActionLambda implements NoArgFunction {
   public final int kind;
   public final Context context;
   public final NoArgFunction action;
   public final MutableState state;

   public ContextActionLambda(Context context, NoArgFunction action, MutableState state, int kind) {
      this.kind = kind;
      this.context = context;
      this.action = action;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return SearchKt$SearchResults$3$1$1$2$1.openUrl(this.context, this.action, this.state);
         default:
            return SearchKt$SearchResults$3$1$1$2$1.dialPhone(this.context, this.action, this.state);
      }
   }
}
