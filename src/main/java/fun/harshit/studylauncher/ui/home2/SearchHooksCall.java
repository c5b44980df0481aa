package fun.harshit.studylauncher.ui.home2;

// Runs one of the two search hook actions, chosen by caseId.
public final class SearchHooksCall implements W4.a_2 {
  public final int caseId;

  public final H2SearchHooks hooks;

  public SearchHooksCall(final H2SearchHooks hooks, final int caseId) {
    this.caseId = caseId;
    this.hooks = hooks;
  }

  @Override
  public Object invoke() {
    // Only 0 opens the library; every other caseId, negatives included, opens the tile editor.
    switch (caseId) {
      case 0:
        return Home2SearchKt.openLibrary(hooks);
      default:
        return Home2SearchKt.openEditTiles(hooks);
    }
  }
}
