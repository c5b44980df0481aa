/*
 * Stepper button action that holds a view and the stepper spec. Kind 0 decrements and every other
 * kind increments, so one instance of each kind can share a single view and spec.
 */
package fun.harshit.studylauncher.ui;

import android.view.View;

import functions.NoArgFunction;

public final class StepperViewAction implements NoArgFunction {
   public final int kind;
   public final View view;
   public final StepperSpec spec;

   public StepperViewAction(View view, StepperSpec spec, int kind) {
      this.kind = kind;
      this.view = view;
      this.spec = spec;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return DsExtra4eKt.decrementStepper(this.view, this.spec);
         default:
            return DsExtra4eKt.incrementStepper(this.view, this.spec);
      }
   }
}
