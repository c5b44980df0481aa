/*
 * Composable lambda that captures a flag, an index and an untyped payload. The payload's real type
 * depends on the kind: an intel state for 0, a string for 1, and a snapshot for anything else.
 */
package fun.harshit.studylauncher.ui;

import runtime.Composer;

import functions.TwoArgFunction;

import fun.harshit.studylauncher.ui.home2.H2Snap;
import fun.harshit.studylauncher.ui.home2.Home2TilesKt;

public final class FlaggedIndexLambda implements TwoArgFunction {
   public final int kind;
   public final boolean flag;
   public final int index;
   public final Object payload;

   /**
    * The payload is cast only inside invoke. A mismatched kind and payload compiles here but
    * throws ClassCastException the first time the lambda is invoked.
    */
   public FlaggedIndexLambda(int index, boolean flag, int kind, Object payload) {
      this.kind = kind;
      this.flag = flag;
      this.index = index;
      this.payload = payload;
   }

   /**
    * Fixes the kind at 1, which matches the string payload that case 1 casts before calling the
    * settings check item.
    */
   public FlaggedIndexLambda(int index, String payload, boolean flag) {
      this.kind = 1;
      this.flag = flag;
      this.payload = payload;
      this.index = index;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      switch (this.kind) {
         case 0:
            return IntelUiKt.intelFilterBarContent((IntelState)this.payload, this.flag, this.index, (Composer)p0, (Integer)p1);
         case 1:
            return SettingsKt.checkItem(this.flag, (String)this.payload, this.index, (Composer)p0, (Integer)p1);
         default:
            return Home2TilesKt.recomposeMissionFront((H2Snap)this.payload, this.flag, this.index, (Composer)p0, (Integer)p1);
      }
   }
}
