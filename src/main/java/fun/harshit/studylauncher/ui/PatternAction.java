/*
 * Binds a routine pattern and an int state reference to a no-argument action. Kind 0 forgets the
 * pattern and any other kind adds a routine built from it. Both handlers receive the same two
 * captures, so they share the listener reference.
 */
package fun.harshit.studylauncher.ui;

import runtime.IntStateRef;

import functions.NoArgFunction;

import fun.harshit.studylauncher.Routines;

public final class PatternAction implements NoArgFunction {
   public final int kind;
   public final Routines.Pattern pattern;
   public final IntStateRef listener;

   public PatternAction(Routines.Pattern pattern, IntStateRef listener, int kind) {
      this.kind = kind;
      this.pattern = pattern;
      this.listener = listener;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return LauncherSettingsKt$RoutinesSettings$2$1$1$1.forgetPattern(this.pattern, this.listener);
         default:
            return SmartKt.addRoutineFromPattern(this.pattern, this.listener);
      }
   }
}
