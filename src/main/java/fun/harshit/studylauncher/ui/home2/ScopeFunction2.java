/*
 * Captures a state object and an index. On the two-argument invoke it forwards them, together with
 * obj cast to W.o_2 and obj2 unboxed, to render a feature cell, insights tiles or a stopwatch,
 * chosen by kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

import fun.harshit.studylauncher.data.InsightsState;

// Shared lambda class; kind selects which body runs and how state is cast.
public final class ScopeFunction2 implements e_2 {
   public final int kind;
   public final Object state;
   public final int index;
   public ScopeFunction2(Object state, int index, int kind) {
      this.kind = kind;
      this.state = state;
      this.index = index;
   }
   @Override
   public final Object invoke(Object obj, Object obj2) {
      switch (kind) {
         case 0:
            return Home2LibraryKt.renderFeatureCell((H2Feature) state, index, (W.o_2) obj, ((Integer) obj2).intValue());
         case 1:
            return Home2StudyKt.invokeInsights2TilesLambda((InsightsState) state, index, (W.o_2) obj, ((Integer) obj2).intValue());
         default:
            // obj2 is unboxed after obj is cast, so a null obj2 throws NullPointerException in
            // every branch.
            return Home2TilesKt.recomposeStopwatch((i0.q_2) state, index, (W.o_2) obj, ((Integer) obj2).intValue());
      }
   }
}
