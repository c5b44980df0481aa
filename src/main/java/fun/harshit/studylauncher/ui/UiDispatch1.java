/*
 * Pairs one MutableState with a kind number so a single one-argument class can serve thirty
 * callbacks across the media, plot, search, settings, strategies, toolbox and video screens.
 * invoke casts the argument to the type the chosen target takes, such as String, List, a drag
 * event, boolean or float. It then passes the argument together with the shared state holder, and
 * keeps nothing else.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class UiDispatch1 implements W4.OneArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final W.MutableState target;

  public UiDispatch1(int kind, W.MutableState target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object invoke(Object param) {
    switch (kind) {
      // Most kinds take a String, so a kind number that points at the wrong String target still
      // casts without error and updates through a different handler.
      case 0:
        return MediaUiKt.selectTab(target, (String) param);
      case 1:
        return MediaUiKt.setSearchQuery(target, (String) param);
      case 2:
        return MediaUiKt.selectMediaTab(target, (String) param);
      case 3:
        return MediaUiKt.setYtQuery(target, (String) param);
      case 4:
        return NotifMirrorSettingsKt.setSearchQuery(target, (String) param);
      case 5:
        return PlotUiKt.selectPlotItems(target, (List) param);
      case 6:
        return PlotUiKt.logsViewItem(target, (String) param);
      case 7:
        return PlotUiKt.onPanelCardTap(target, (E0.ChipState) param);
      case 8:
        // Kinds 8 to 16 all take the same drag event type and differ only in which PlotVizAKt
        // handler they reach.
        return PlotVizAKt.onDragEnter(target, (density.DragEvent) param);
      case 9:
        return PlotVizAKt.onDragExit(target, (density.DragEvent) param);
      case 10:
        return PlotVizAKt.onDragMove(target, (density.DragEvent) param);
      case 11:
        return PlotVizAKt.onDragDrop(target, (density.DragEvent) param);
      case 12:
        return PlotVizAKt.onDragEnded(target, (density.DragEvent) param);
      case 13:
        return PlotVizAKt.onDragStarted(target, (density.DragEvent) param);
      case 14:
        return PlotVizAKt.onDragOver(target, (density.DragEvent) param);
      case 15:
        return PlotVizAKt.onDragLeave(target, (density.DragEvent) param);
      case 16:
        return PlotVizAKt.onDragEntered(target, (density.DragEvent) param);
      case 17:
        return PlotVizBKt.drawLegend(target, (density.DragEvent) param);
      case 18:
        return QuickJumpKt.jumpToQuery(target, (String) param);
      case 19:
        return QuickJumpKt.setJumpQuery(target, (String) param);
      case 20:
        // (boolean) on an Object unboxes a Boolean: null throws NullPointerException, and a String
        // such as "true" throws ClassCastException.
        return SearchKt.updateBoolState(target, (boolean) param);
      case 21:
        return SettingsKt.onSecCardTap(target, (N0.DialogState) param);
      case 22:
        return StrategiesUiKt.updateDetailText(target, (String) param);
      case 23:
        return StrategiesUiKt.strategyDetailLabel(target, (String) param);
      case 24:
        return StrategiesUiKt.strategyDetailField(target, (String) param);
      case 25:
        return StrategiesUiKt.updateDetailField(target, (String) param);
      case 26:
        return StrategiesUiKt.updateDetailLabel(target, (String) param);
      case 27:
        return ToolboxKt.scratchpadDispose(target, (W.EffectScope) param);
      case 28:
        return YouTubeUiKt.segmentLabel(target, (String) param);
      default:
        // (float) needs a Float, so a Double such as 1.5 throws ClassCastException. Every kind
        // above 28 reaches this speed selector.
        return YouTubeUiKt.controlsSpeedSelect(target, (float) param);
    }
  }
}
