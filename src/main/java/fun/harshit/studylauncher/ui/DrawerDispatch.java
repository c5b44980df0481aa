/*
 * Packs eight captured values into Object fields so one one-argument class can serve three
 * callbacks. These build the app drawer sections, render the launcher root for an integer
 * argument, and draw a plot axis panel. Each constructor fixes kind and stores its arguments under
 * shared field names whose roles differ from one constructor to the next. invoke casts each field
 * back to the type that the same kind's constructor stored.
 */
package fun.harshit.studylauncher.ui;

import W.IntStateRef;

import fun.harshit.studylauncher.data.AppRepo;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class DrawerDispatch implements W4.OneArgFunction {
  // Selects which target the call is forwarded to; set by the constructor used.
  public final int kind;
  public final Object store;
  public final Object repo;
  public final Object config;
  public final Object tracker;
  public final Object cache;
  public final Object stateN;
  public final Object stateO;
  public final Object stateP;

  /**
   * Kind 0 takes four lists, a FocusState, a Store and two one-argument functions, and is later
   * given the argument cast to DispatchScope.
   */
  public DrawerDispatch(List repo, List config, List tracker, List cache, FocusState stateN,
      Store store, W4.OneArgFunction stateO, W4.OneArgFunction stateP) {
    this.kind = 0;
    this.repo = repo;
    this.config = config;
    this.tracker = tracker;
    this.cache = cache;
    this.stateN = stateN;
    this.store = store;
    this.stateO = stateO;
    this.stateP = stateP;
  }

  /**
   * For kind 1 the argument must be a non-null Integer, because it is unboxed with intValue.
   */
  public DrawerDispatch(Store store, AppRepo repo, w0.AppConfig config, h5.CoroutineScope tracker,
      W.ColorState cache, W.MutableState stateN, W.MutableState stateO, IntStateRef stateP) {
    this.kind = 1;
    this.store = store;
    this.repo = repo;
    this.config = config;
    this.tracker = tracker;
    this.cache = cache;
    this.stateN = stateN;
    this.stateO = stateO;
    this.stateP = stateP;
  }

  /**
   * For kind 2, config and tracker hold the VizABox and VizAHeat, repo holds a list and store
   * holds a PPanel.
   */
  public DrawerDispatch(VizABox config, VizAHeat tracker, W.ColorState cache, List repo,
      P0.AxisStyle stateN, PPanel store, W4.OneArgFunction stateO, W.MutableState stateP) {
    this.kind = 2;
    this.config = config;
    this.tracker = tracker;
    this.cache = cache;
    this.repo = repo;
    this.stateN = stateN;
    this.store = store;
    this.stateO = stateO;
    this.stateP = stateP;
  }

  @Override
  public final Object invoke(Object param) {
    // Only the argument cast can fail here. The field casts always match, because kind is final
    // and each constructor sets it together with exactly those types.
    switch (kind) {
      case 0:
        return DrawerKt$AppDrawer$2$4.buildSections((java.util.List) repo, (java.util.List) config, (java.util.List) tracker, (java.util.List) cache, (FocusState) stateN, (Store) store, (W4.OneArgFunction) stateO, (W4.OneArgFunction) stateP, (B.DispatchScope) param);
      case 1:
        return LauncherKt$LauncherRootInner$22.renderRoot((Store) store, (AppRepo) repo, (w0.AppConfig) config, (h5.CoroutineScope) tracker, (W.ColorState) cache, (W.MutableState) stateN, (W.MutableState) stateO, (IntStateRef) stateP, ((java.lang.Integer) param).intValue());
      default:
        return PlotVizAKt.drawAxisPanel((VizABox) config, (VizAHeat) tracker, (W.ColorState) cache, (java.util.List) repo, (P0.AxisStyle) stateN, (PPanel) store, (W4.OneArgFunction) stateO, (W.MutableState) stateP, (r0.CoroutineContinuation) param);
    }
  }
}
