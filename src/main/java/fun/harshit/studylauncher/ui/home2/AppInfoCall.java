/*
 * Routes a picked AppInfo to one of two handlers, with the handler's other arguments captured at
 * construction. Each constructor fixes caseId itself, so the field types always match the casts
 * that invoke applies for that case.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;

import java.io.Serializable;
import java.util.ArrayList;

// Handles a picked app: links it to a habit (case 0) or adds it to the dock (case 1).
public final class AppInfoCall implements c_2 {
  public final int caseId;

  public final Serializable primary;

  public final Object secondary;

  public final Object tertiary;

  public final W.i0_2 state;

  /**
   * Sets caseId 0. Invoke casts secondary back to LifeData and tertiary back to DsSnack without
   * checks.
   */
  public AppInfoCall(final String who, final LifeData data, final DsSnack snack, final W.i0_2 libQuery) {
    this.caseId = 0;
    this.primary = who;
    this.secondary = data;
    this.tertiary = snack;
    this.state = libQuery;
  }

  /**
   * Sets caseId 1. Here tertiary holds launches and is cast back to W.i0_2 in invoke, while state
   * holds the other W.i0_2.
   */
  public AppInfoCall(final ArrayList pinned, final W.i0_2 state, final Store store, final W.i0_2 launches) {
    this.caseId = 1;
    this.primary = pinned;
    this.state = state;
    this.secondary = store;
    this.tertiary = launches;
  }

  @Override
  public Object invoke(final Object info$1) {
    final AppInfo info = (AppInfo) info$1;
    switch (caseId) {
      case 0:
        return Home2LifeKt.linkHabitToApp((String) primary, (LifeData) secondary, (DsSnack) tertiary, state, info);
      default: {
        final ArrayList pinned = (ArrayList) primary;
        final Store store = (Store) secondary;
        return Home2ScreenKt.dockAppRow(pinned, state, store, (W.i0_2) tertiary, info);
      }
    }
  }
}
