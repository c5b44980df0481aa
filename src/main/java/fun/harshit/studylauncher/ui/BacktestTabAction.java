/*
 * Captures the eighteen values a backtest tab works with: two Config2 values, a coroutine scope, a
 * Store, an IntStateRef and thirteen MutableState holders. A no-argument invoke passes them,
 * unchanged and in the same order, to one of five handlers. The kind number picks the handler: 0
 * builds the result block, 1 and 2 each call a setup-block runBacktest, 3 calls runSelected, and
 * any other value calls buildBacktestTab. Every handler gets the same references, so they all work
 * on the same state holders.
 */
package fun.harshit.studylauncher.ui;

import W.IntStateRef;

import fun.harshit.studylauncher.data.Store;

public final class BacktestTabAction implements W4.NoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final g0.Config2 left;
  public final g0.Config2 right;
  public final h5.CoroutineScope clock;
  public final W.MutableState valueL;
  public final W.MutableState valueM;
  public final W.MutableState valueN;
  public final W.MutableState valueO;
  public final W.MutableState valueP;
  public final W.MutableState valueQ;
  public final W.MutableState valueR;
  public final W.MutableState valueS;
  public final Store store;
  public final W.MutableState valueU;
  public final W.MutableState valueV;
  public final W.MutableState valueW;
  public final IntStateRef resultKey;
  public final W.MutableState valueY;
  public final W.MutableState valueZ;

  /**
   * kind comes last in the parameter list even though it is stored first. Every other argument
   * keeps the order the handlers take, so swapping two arguments of the same type still compiles
   * and crosses their roles.
   */
  public BacktestTabAction(g0.Config2 left, g0.Config2 right, h5.CoroutineScope clock,
      W.MutableState valueL, W.MutableState valueM, W.MutableState valueN, W.MutableState valueO,
      W.MutableState valueP, W.MutableState valueQ, W.MutableState valueR, W.MutableState valueS,
      Store store, W.MutableState valueU, W.MutableState valueV, W.MutableState valueW,
      IntStateRef resultKey, W.MutableState valueY, W.MutableState valueZ, int kind) {
    this.kind = kind;
    this.left = left;
    this.right = right;
    this.clock = clock;
    this.valueL = valueL;
    this.valueM = valueM;
    this.valueN = valueN;
    this.valueO = valueO;
    this.valueP = valueP;
    this.valueQ = valueQ;
    this.valueR = valueR;
    this.valueS = valueS;
    this.store = store;
    this.valueU = valueU;
    this.valueV = valueV;
    this.valueW = valueW;
    this.resultKey = resultKey;
    this.valueY = valueY;
    this.valueZ = valueZ;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return BacktestUiKt$BacktestTab$resultBlock$1$1.resultBlockAction(left, right, clock, valueL, valueM, valueN, valueO, valueP, valueQ, valueR, valueS, store, valueU, valueV, valueW, resultKey, valueY, valueZ);
      case 1:
        return BacktestUiKt$BacktestTab$setupBlock$1$1$1$5.runBacktest(left, right, clock, valueL, valueM, valueN, valueO, valueP, valueQ, valueR, valueS, store, valueU, valueV, valueW, resultKey, valueY, valueZ);
      case 2:
        return BacktestUiKt$BacktestTab$setupBlock$1$1$1$8.runBacktest(left, right, clock, valueL, valueM, valueN, valueO, valueP, valueQ, valueR, valueS, store, valueU, valueV, valueW, resultKey, valueY, valueZ);
      case 3:
        return BacktestUiKt$BacktestTab$setupBlock$1$3.runSelected(left, right, clock, valueL, valueM, valueN, valueO, valueP, valueQ, valueR, valueS, store, valueU, valueV, valueW, resultKey, valueY, valueZ);
      // Any kind outside 0 to 3, for example 7 or -1, falls through to buildBacktestTab.
      default:
        return BacktestUiKt.buildBacktestTab(left, right, clock, valueL, valueM, valueN, valueO, valueP, valueQ, valueR, valueS, store, valueU, valueV, valueW, resultKey, valueY, valueZ);
    }
  }
}
