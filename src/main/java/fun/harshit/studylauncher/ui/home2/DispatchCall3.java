/*
 * Holds three captured values and, on invoke, casts them to the types the chosen case expects and
 * passes them to one handler. The three constructors store their arguments in different field
 * orders, so a caller must use the order that matches that handler's casts.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.NewsItem;
import fun.harshit.studylauncher.island.QuickStopwatch;
import fun.harshit.studylauncher.ui.DeferredDelete;

// Runs one of several click actions, chosen by caseId, with three captured values.
public final class DispatchCall3 implements W4.a_2 {
  public final int caseId;

  public final Object first;

  public final Object second;

  public final Object third;

  /**
   * Fixes caseId 2, the habit link toggle, and stores the fields in argument order.
   */
  public DispatchCall3(final LifeData data, final String name, final W.i0_2 state) {
    caseId = 2;
    this.first = data;
    this.second = name;
    this.third = state;
  }

  /**
   * The second argument goes to third and the third to second. Java picks this overload over the
   * all-Object one whenever both middle arguments are statically W.i0_2.
   */
  public DispatchCall3(final Object first, final W.i0_2 third, final W.i0_2 second, final int caseId) {
    this.caseId = caseId;
    this.first = first;
    this.third = third;
    this.second = second;
  }

  /**
   * Stores the first argument in third and the second in first. For case 6 a caller passes (info,
   * callback, context, 6), giving first=callback, second=context, third=info.
   */
  public DispatchCall3(final Object third, final Object first, final Object second, final int caseId) {
    this.caseId = caseId;
    this.third = third;
    this.first = first;
    this.second = second;
  }

  @Override
  public Object invoke() {
    switch (caseId) {
      case 0: {
        final DsSnack snack = (DsSnack) second;
        return Home2LifeKt$AddHabitSheet2$1.addHabit((W.i0_2) third, (LifeData) first, snack);
      }
      case 1: {
        final String label = (String) second;
        return Home2LifeKt$Countdowns2$1$1$2.onRemove((DeferredDelete) third, (String) first, label);
      }
      case 2: {
        final W.i0_2 confirmHabit = (W.i0_2) third;
        return Home2LifeKt$Habits2$1.toggleLink((LifeData) first, (String) second, confirmHabit);
      }
      case 3: {
        final W.f0_2 shown = (W.f0_2) second;
        return Home2NewsKt$News2Body$2$1.selectCategory((String) first, (W.i0_2) third, shown);
      }
      case 4: {
        final NewsItem item = (NewsItem) second;
        return Home2NewsKt$News2Body$2$4.openNewsItem((z.z_2) third, (Context) first, item);
      }
      case 5: {
        final W.i0_2 state = (W.i0_2) second;
        return Home2TilesKt$MissionTile$1.onMissionClick((H2Snap) first, (W.i0_2) third, state);
      }
      case 6: {
        final Context context = (Context) second;
        final AppInfo info = (AppInfo) third;
        return Home2ScreenKt.openApp((c_2) first, info, context);
      }
      case 7: {
        final String text = (String) second;
        return Home2SearchKt.launchSearchTarget((W4.a_2) third, (Context) first, text);
      }
      case 8: {
        final DsSnack snack = (DsSnack) second;
        return Home2SearchKt.handleSearchText((Context) third, snack, (String) first);
      }
      // Every caseId not matched above reaches the stopwatch toggle, not only 9. A field of the
      // wrong type throws ClassCastException here.
      default: {
        final W.g0_2 state = (W.g0_2) second;
        return Home2TilesKt.toggleStopwatch((QuickStopwatch) third, (Context) first, state);
      }
    }
  }
}
