/*
 * Wraps another one-argument function and, by kind, routes the argument with it to a slot pill
 * selector, a frame callback or a filter-text setter.
 */
package fun.harshit.studylauncher.ui;

public final class ChartSettingsDispatch implements W4.OneArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final W4.OneArgFunction inner;

  public ChartSettingsDispatch(int kind, W4.OneArgFunction inner) {
    this.kind = kind;
    this.inner = inner;
  }

  @Override
  public final Object invoke(Object param) {
    switch (kind) {
      case 0:
        return ChartControlsKt.slotPillSelect(inner, (String) param);
      case 1:
        // (long) on an Object unboxes a Long, so a null or Integer argument throws.
        return CompanionSceneKt.invokeFrameCallback(inner, (long) param);
      default:
        return SettingsKt.applyFilterText(inner, (String) param);
    }
  }
}
