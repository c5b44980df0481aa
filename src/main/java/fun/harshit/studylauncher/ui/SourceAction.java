/*
 * Wraps a handler source in a no-argument action. Kind 0 launches the snooze and any other kind
 * produces the strategies tab header, both from the same captured source.
 */
package fun.harshit.studylauncher.ui;

import handlers.Handler2;

import functions.NoArgFunction;

public final class SourceAction implements NoArgFunction {
   public final int kind;
   public final Handler2 source;

   public SourceAction(Handler2 source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return MissionKt.launchSnooze(this.source);
         default:
            return StrategiesUiKt.strategiesTabHeader(this.source);
      }
   }
}
