/*
 * Bundles a BacktestBarState with a kind number so one no-argument invoke can run either the run
 * handler or the save handler on that state.
 */
package fun.harshit.studylauncher.ui;

public final class BacktestBarAction implements W4.NoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final BacktestBarState state;

  public BacktestBarAction(BacktestBarState state, int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return BacktestUiKt$BacktestRunBar$1.invokeOnRun(state);
      // Any kind other than 0, such as 1 or -1, reaches the save handler.
      default:
        return BacktestUiKt$BacktestRunBar$1.invokeOnSave(state);
    }
  }
}
