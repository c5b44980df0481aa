/*
 * Pairs a captured target with a one-argument invoke that hands both to a Home2 helper chosen by
 * kind. Because the target's real type depends on kind, a caller must pass a target matching its
 * kind or the cast in invoke fails.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.studylauncher.data.Store;

import o0.e_2;

// Shared lambda class; kind selects which body runs and how target is cast.
public final class DispatchFunction1 implements c_2 {
   public DispatchFunction1(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
   @Override
   public final Object invoke(Object obj) {
      switch (kind) {
         case 0:
            return Home2ScreenKt$Home2Body$2$5$1.resetEditing((c_2) target, (e_2) obj);
         case 1:
            return Home2LibraryKt.setFeatureTitleSemantics((fun.harshit.studylauncher.ui.home2.H2Feature) target, (N0.A_2) obj);
         case 2:
            return Home2NestedKt.buildCycleTransition((t.H_2) target, (s.j) obj);
         default:
            // Unboxes obj as Boolean, so a null argument throws NullPointerException and a
            // non-Boolean throws ClassCastException.
            return Home2SettingsKt.onStyleChanged((Store) target, ((Boolean) obj).booleanValue());
      }
   }
   public final Object target;
   public final int kind;
}
