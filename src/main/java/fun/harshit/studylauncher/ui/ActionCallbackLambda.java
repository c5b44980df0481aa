/*
 * Adapts one-argument callbacks for three call sites. The kind picks the handler, and the argument
 * is cast to the type that handler expects. The captured action and callback are passed through
 * unchanged alongside it.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;
import functions.OneArgFunction;

public final class ActionCallbackLambda implements OneArgFunction {
   public final int kind;
   public final NoArgFunction action;
   public final OneArgFunction callback;

   public ActionCallbackLambda(NoArgFunction action, OneArgFunction callback, int kind) {
      this.kind = kind;
      this.action = action;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object p0) {
      // Kinds other than 0 and 1 all go to the sheet handler. In kinds 0 and 2, a null argument
      // throws when it is unboxed to int.
      switch (this.kind) {
         case 0:
            int tabIndex = (Integer)p0;
            return HomeKt$HomeContent$14$2$1$2.routeTabAction(this.action, this.callback, tabIndex);
         case 1:
            String label = (String)p0;
            return PlotUiKt$PlotToolbar$1$2.chooseRangeOrCustom(this.action, this.callback, label);
         default:
            int sheetIndex = (Integer)p0;
            return AgentUiKt.onSheetAction(this.action, this.callback, sheetIndex);
      }
   }
}
