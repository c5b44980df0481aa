/*
 * Captures text, two item lists, a visibility flag, a PPanel, optional min and max values, a scale
 * and an index. On a two-argument invoke it draws either the panel chart (kind 0) or the panel
 * summary (any other kind) from those values.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class PlotVizDispatch2 implements W4.TwoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final String text;
  public final List items;
  public final boolean visible;
  public final PPanel panel;
  /**
   * These are boxed Double values, so either bound can be null and is passed on as null.
   */
  public final Double minValue;
  public final Double maxValue;
  public final List extraItems;
  public final float scale;
  public final int index;

  public PlotVizDispatch2(String text, List items, boolean visible, PPanel panel, Double minValue,
      Double maxValue, List extraItems, float scale, int index, int kind) {
    this.kind = kind;
    this.text = text;
    this.items = items;
    this.visible = visible;
    this.panel = panel;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.extraItems = extraItems;
    this.scale = scale;
    this.index = index;
  }

  @Override
  public final Object invoke(Object param, Object param2) {
    // In both branches the Composer and the unboxed Integer follow the nine captured values.
    switch (kind) {
      case 0:
        return PlotVizAKt.drawPanelChart(text, items, visible, panel, minValue, maxValue, extraItems, scale, index, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      default:
        return PlotVizAKt.drawPanelSummary(text, items, visible, panel, minValue, maxValue, extraItems, scale, index, (W.Composer) param, ((java.lang.Integer) param2).intValue());
    }
  }
}
