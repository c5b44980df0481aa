/*
 * Forwards the two invoke arguments, plus a captured subject, provider and index, to the function
 * chosen by caseId. The provider field is typed J4.f_2 but is cast to W4.a_2 or c_2 depending on
 * the case, so the constructor caller must pass a matching object.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;
import W4.e_2;

import fun.harshit.studylauncher.data.InsightsState;

import java.util.List;

// Forwards a composer call to one of three composables, chosen by caseId.
public final class HabitsCall2 implements e_2 {
  public final int caseId;

  public final Object subject;

  public final J4.f_2 provider;

  public final int index;

  public HabitsCall2(final Object subject, final J4.f_2 provider, final int index, final int caseId) {
    this.caseId = caseId;
    this.subject = subject;
    this.provider = provider;
    this.index = index;
  }

  @Override
  public Object invoke(final Object composer$0, final Object changed$0) {
    final W.o_2 composer = (W.o_2) composer$0;
    // Unboxing the Integer throws NullPointerException if changed$0 is null.
    final int changed = (Integer) changed$0;
    switch (caseId) {
      case 0:
        return Home2LifeKt.recomposeAddHabitSheet2((LifeData) subject, (W4.a_2) provider, index, composer, changed);
      case 1:
        return Home2SearchKt.renderQuickTiles((List) subject, (W4.a_2) provider, index, composer, changed);
      default:
        return Home2StudyKt.invokeNext2BodyLambda((InsightsState) subject, (c_2) provider, index, composer, changed);
    }
  }
}
