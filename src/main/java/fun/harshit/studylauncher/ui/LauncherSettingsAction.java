/*
 * Binds a Context, a Store and a state holder into a no-argument action that either copies a
 * backup or imports from a companion. Both targets take the three values in the same order.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.studylauncher.data.Store;

public final class LauncherSettingsAction implements W4.NoArgFunction {
  // Selects which target the call is forwarded to; set by the constructor used.
  public final int kind;
  public final Context context;
  public final Store store;
  public final W.MutableState state;

  public LauncherSettingsAction(Context context, Store store, W.MutableState state) {
    this.kind = 0;
    this.context = context;
    this.store = store;
    this.state = state;
  }

  /**
   * The only difference from the other constructor is the order of its first two parameters, and
   * that order alone decides kind: Store first gives 1.
   */
  public LauncherSettingsAction(Store store, Context context, W.MutableState state) {
    this.kind = 1;
    this.store = store;
    this.context = context;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return LauncherSettingsKt$LauncherSettings$10$1.copyBackup(context, store, state);
      default:
        return SettingsKt$TrackerBody$1$2.importFromCompanion(context, store, state);
    }
  }
}
