/*
 * Captures a text and a count so a two-argument invoke can render one of ten small labelled
 * pieces, such as a bullet, a badge, a section header, a hint, an empty notice or a status line.
 * The first argument is cast to Composer and the second is unboxed as an Integer, and both are
 * passed after text and count to the chosen target.
 */
package fun.harshit.studylauncher.ui;

public final class IntelPanelDispatch2 implements W4.TwoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final String text;
  public final int count;

  public IntelPanelDispatch2(String text, int count, int kind) {
    this.kind = kind;
    this.text = text;
    this.count = count;
  }

  /**
   * A null second argument throws NullPointerException at intValue. Kinds of 9 and above, or below
   * 0, reach strategyStatusLine.
   */
  @Override
  public final Object invoke(Object param, Object param2) {
    switch (kind) {
      case 0:
        return IntelModelUiKt.invokeBullet(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 1:
        return IntelUiKt.confBadgeContent(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 2:
        return IntelUiKt.sectionHeaderContent(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 3:
        return PlotUiKt.fundingCompare(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 4:
        return PlotVizAKt.drawStatusLabel(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 5:
        return PlotVizBKt.drawHint(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 6:
        return PlotVizBKt.drawEmpty(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 7:
        return SearchKt.groupLabelEntry(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      case 8:
        return SettingsKt.settingsSubhead(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
      default:
        return StrategiesUiKt.strategyStatusLine(text, count, (W.Composer) param, ((java.lang.Integer) param2).intValue());
    }
  }
}
