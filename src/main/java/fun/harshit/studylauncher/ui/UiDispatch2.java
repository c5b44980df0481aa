/*
 * Serves two families of two-argument render callbacks from one class: four chart drawers for a
 * plot panel, and one generic component render call. The fields are typed Object because they hold
 * different things for each constructor. For example, options is a List for the charts but a
 * TextStyle for the component. The first argument is always cast to Composer and the second to
 * Integer.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

import m3.ComponentKt;

public final class UiDispatch2 implements W4.TwoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final Object source;
  public final Object options;
  public final Object panel;
  public final Object minValue;
  public final float scale;
  public final Object maxValue;
  public final boolean flag;
  public final int index;

  /**
   * This constructor always sets kind 4, which reaches the default branch.
   */
  public UiDispatch2(i0.Modifier source, m3.TextStyle options, i0.AlignmentCompanion panel,
      E0.Brush minValue, float scale, p0.Shape maxValue, boolean flag, int index) {
    this.kind = 4;
    this.source = source;
    this.options = options;
    this.panel = panel;
    this.minValue = minValue;
    this.scale = scale;
    this.maxValue = maxValue;
    this.flag = flag;
    this.index = index;
  }

  /**
   * kind comes from the caller: 0 to 3 pick the bar, line, scatter and area charts. Those branches
   * cast the fields back to the types this constructor stores, while any other kind casts them to
   * the first constructor's types.
   */
  public UiDispatch2(List source, boolean flag, PPanel panel, Double minValue,
      Double maxValue, List options, float scale, int index, int kind) {
    this.kind = kind;
    this.source = source;
    this.flag = flag;
    this.panel = panel;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.options = options;
    this.scale = scale;
    this.index = index;
  }

  @Override
  public final Object invoke(Object param, Object param2) {
    switch (kind) {
      case 0:
        return PlotVizAKt.drawBarChart((java.util.List) source, flag, (PPanel) panel, (java.lang.Double) minValue, (java.lang.Double) maxValue, (java.util.List) options, scale, index, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 1:
        return PlotVizAKt.drawLineChart((java.util.List) source, flag, (PPanel) panel, (java.lang.Double) minValue, (java.lang.Double) maxValue, (java.util.List) options, scale, index, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 2:
        return PlotVizAKt.drawScatterChart((java.util.List) source, flag, (PPanel) panel, (java.lang.Double) minValue, (java.lang.Double) maxValue, (java.util.List) options, scale, index, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 3:
        return PlotVizAKt.drawAreaChart((java.util.List) source, flag, (PPanel) panel, (java.lang.Double) minValue, (java.lang.Double) maxValue, (java.util.List) options, scale, index, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      default:
        ((java.lang.Integer) param2).intValue();
        // Only the low bit of index is forced on before the call, so an index of 4 becomes 5 and 5
        // stays 5.
        ComponentKt.render((i0.Modifier) source, (m3.TextStyle) options, (i0.AlignmentCompanion) panel, (E0.Brush) minValue, scale, (p0.Shape) maxValue, flag, (W.Composer) param, W.ComposeKt.updateChangedFlags(index | 1));
        // The render call returns nothing to pass on, so the shared Unit instance is returned.
        return J4.Unit.INSTANCE;
    }
  }
}
