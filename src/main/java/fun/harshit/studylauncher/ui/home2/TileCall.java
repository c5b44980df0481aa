/*
 * Keeps seven captured tile arguments and, on invoke, forwards them unchanged and in order to
 * either the plan or the focus tile function, followed by the composer and the unboxed changed
 * value. Only caseId 0 selects the plan tile; every other value selects the focus tile.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

// Forwards a composer call to one of two tile composables, chosen by caseId.
public final class TileCall implements e_2 {
  public final int caseId;

  public final int index;

  public final TileSize size;

  public final H2Data data;

  public final H2Actions actions;

  public final i0.q_2 callback;

  public final W4.a_2 provider;

  public final int slot;

  public TileCall(final int index, final TileSize size, final H2Data data, final H2Actions actions, final i0.q_2 callback, final W4.a_2 provider, final int slot, final int caseId) {
    this.caseId = caseId;
    this.index = index;
    this.size = size;
    this.data = data;
    this.actions = actions;
    this.callback = callback;
    this.provider = provider;
    this.slot = slot;
  }

  @Override
  public Object invoke(final Object composer$0, final Object changed$0) {
    final W.o_2 composer = (W.o_2) composer$0;
    // A null changed$0 would throw NullPointerException during unboxing, before either tile
    // function runs.
    final int changed = (Integer) changed$0;
    switch (caseId) {
      case 0:
        return Home2TilesKt.recomposePlanTile(index, size, data, actions, callback, provider, slot, composer, changed);
      default:
        return Home2TilesKt.recomposeFocusTile(index, size, data, actions, callback, provider, slot, composer, changed);
    }
  }
}
