/*
 * Dispatches invoke to one of six Home2LifeKt functions, all taking the same captured data and
 * index followed by the composer and changed value. The int changed$0 arrives boxed and is unboxed
 * before the switch.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

// Forwards a composer call to one of the Home2LifeKt composables, chosen by caseId.
public final class LifeCall2 implements e_2 {
  public final int caseId;

  public final LifeData data;

  public final int index;

  public LifeCall2(final LifeData data, final int index, final int caseId) {
    this.caseId = caseId;
    this.data = data;
    this.index = index;
  }

  @Override
  public Object invoke(final Object composer$0, final Object changed$0) {
    final W.o_2 composer = (W.o_2) composer$0;
    final int changed = (Integer) changed$0;
    switch (caseId) {
      case 0:
        return Home2LifeKt.recomposeLife2Summary(data, index, composer, changed);
      case 1:
        return Home2LifeKt.recomposeLife2Body(data, index, composer, changed);
      case 2:
        return Home2LifeKt.recomposeWater2(data, index, composer, changed);
      case 3:
        return Home2LifeKt.recomposeJournal2(data, index, composer, changed);
      case 4:
        return Home2LifeKt.recomposeHabits2(data, index, composer, changed);
      // Case 5 and any other unmatched caseId, negatives included, go to the countdowns function.
      default:
        return Home2LifeKt.recomposeCountdowns2(data, index, composer, changed);
    }
  }
}
