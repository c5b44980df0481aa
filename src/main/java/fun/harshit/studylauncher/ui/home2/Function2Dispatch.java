/*
 * Captures a target and exposes a two-argument invoke. Kind 0 passes target and both arguments to
 * onDragChange, and any other kind passes two strings to onSettingsGoto, with target cast as its
 * action.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

// Shared lambda class; kind selects which body runs and how target is cast.
public final class Function2Dispatch implements e_2 {
   public final int kind;
   public final Object target;
   public Function2Dispatch(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
   @Override
   public final Object invoke(Object first, Object second) {
      switch (kind) {
         case 0:
            return Home2ScreenKt$TileGrid$1$2$1$2$2$1.onDragChange((W.i0_2) target, (A0.A_2) first, (o0.e_2) second);
         default:
            return Home2SettingsKt.onSettingsGoto((W4.a_2) target, (String) first, (String) second);
      }
   }
}
