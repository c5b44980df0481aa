/*
 * Describes a strategy-builder Port for a given N0.A_2 argument. Kind 0 calls describeInputPort
 * and any other kind calls describeOutputPort, each with the captured port and enabled flag.
 */
package fun.harshit.studylauncher.ui;

public final class StrategyBuilderCallback implements W4.c_2 {
   public final int kind;
   public final Port port;
   public final boolean enabled;

   public StrategyBuilderCallback(Port port, boolean enabled, int kind) {
      this.kind = kind;
      this.port = port;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object arg) {
      int kind = this.kind;
      // The cast comes before the switch, so a wrong argument type fails for either kind.
      N0.A_2 state = (N0.A_2) arg;
      switch (kind) {
         case 0:
            return StrategyBuilderKt$StrategyBuilder$1$1.describeInputPort(port, enabled, state);
         default:
            return StrategyBuilderKt$StrategyBuilder$1$1.describeOutputPort(port, enabled, state);
      }
   }
}
