/*
 * Supplies text derived from one captured intel filters object. Kind 0 yields the days text and
 * every other kind yields the plan filter text, both read from the same filters.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;

public final class IntelFiltersAction implements NoArgFunction {
   public final int kind;
   public final IntelFilters filters;

   public IntelFiltersAction(int kind, IntelFilters filters) {
      this.kind = kind;
      this.filters = filters;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return IntelUiKt.rememberDaysText(this.filters);
         default:
            return IntelUiKt.rememberPlanFilterText(this.filters);
      }
   }
}
