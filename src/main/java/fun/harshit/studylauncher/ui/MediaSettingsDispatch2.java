/*
 * Holds two state holders and, on a two-argument invoke, casts both arguments to String. It then
 * passes all four values to the media search-pair setter for kind 0, or to the settings screen
 * entry for any other kind.
 */
package fun.harshit.studylauncher.ui;

public final class MediaSettingsDispatch2 implements W4.TwoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final W.MutableState first;
  public final W.MutableState second;

  public MediaSettingsDispatch2(int kind, W.MutableState first, W.MutableState second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object invoke(Object param, Object param2) {
    switch (kind) {
      case 0:
        return MediaUiKt.setSearchPair(first, second, (String) param, (String) param2);
      default:
        return SettingsKt.settingsScreenEntry(first, second, (String) param, (String) param2);
    }
  }
}
