package fun.harshit.studylauncher.ui.home2;

// Runs one of the tile or toolbox actions on a captured state, chosen by caseId.
public final class ToolboxCall implements W4.a_2 {
  public final int caseId;

  public final W.i0_2 state;

  public ToolboxCall(final int caseId, final W.i0_2 state) {
    this.caseId = caseId;
    this.state = state;
  }

  @Override
  public Object invoke() {
    // Cases 0 to 2 act on tile state; 3 and any other unlisted value toggle the toolbox instead.
    switch (caseId) {
      case 0:
        return Home2TilesKt.useComputedTiming(state);
      case 1:
        return Home2TilesKt.clearTileState(state);
      case 2:
        return Home2TilesKt.toggleTileState(state);
      default:
        return Home2ToolboxKt.toggleToolbox(state);
    }
  }
}
