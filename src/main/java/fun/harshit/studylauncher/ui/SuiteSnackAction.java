/*
 * Binds a Context, a SuiteRow and a DsSnack into a no-argument action that calls one of two
 * openAppOrSay handlers with them. Kind 0 picks the first handler and any other kind picks the
 * second.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.SuiteRow;

public final class SuiteSnackAction implements W4.NoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final Context context;
  public final SuiteRow row;
  public final DsSnack snack;

  public SuiteSnackAction(Context context, SuiteRow row, DsSnack snack, int kind) {
    this.kind = kind;
    this.context = context;
    this.row = row;
    this.snack = snack;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return SuiteUiKt$MyAppsScreen$4$3$1$1$1$5.openAppOrSay(context, row, snack);
      default:
        return SuiteUiKt$MyAppsScreen$4$3$1$1$1$6.openAppOrSay(context, row, snack);
    }
  }
}
