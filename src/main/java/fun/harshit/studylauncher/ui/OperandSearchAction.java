/*
 * Pairs a state holder with a one-argument callback to make a no-argument action. The action
 * either submits a number from the rule builder's operand picker or runs a search.
 */
package fun.harshit.studylauncher.ui;

public final class OperandSearchAction implements W4.NoArgFunction {
  // Selects which target the call is forwarded to; set by the constructor used.
  public final int kind;
  public final W.MutableState state;
  public final W4.OneArgFunction callback;

  public OperandSearchAction(W.MutableState state, W4.OneArgFunction callback) {
    this.kind = 0;
    this.state = state;
    this.callback = callback;
  }

  /**
   * Reversing the parameter order selects kind 1, the search.
   */
  public OperandSearchAction(W4.OneArgFunction callback, W.MutableState state) {
    this.kind = 1;
    this.callback = callback;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return RuleBuilderKt$OperandPicker$1$2.submitNumber(state, callback);
      default:
        return SearchKt$SearchResults$3$1$1$2$1.search(state, callback);
    }
  }
}
