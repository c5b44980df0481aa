/*
 * Stateless four-argument callback that casts each argument to Integer and forwards them in order
 * to ReaderBridge.stateAction; any non-Integer argument throws ClassCastException.
 */
package fun.harshit.studylauncher.ui;

public final class ReaderBridgeCallback4 implements W4.g_2 {
   @Override
   public final Object invoke(Object first, Object second, Object third, Object fourth) {
      return ReaderBridge.stateAction((Integer) first, (Integer) second, (Integer) third, (Integer) fourth);
   }
}
