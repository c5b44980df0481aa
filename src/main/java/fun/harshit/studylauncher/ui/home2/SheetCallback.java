/*
 * Receives one value from its caller and hands it, with the captured state, to the change handler
 * that caseId selects. Cases 3 and 6 expect a Boolean and all others a String, so the caseId must
 * agree with the value the caller passes.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

// Passes a new text or flag value together with its state to the handler chosen by caseId.
public final class SheetCallback implements c_2 {
  public final int caseId;

  public final W.i0_2 state;

  public SheetCallback(final int caseId, final W.i0_2 state) {
    this.caseId = caseId;
    this.state = state;
  }

  @Override
  public Object invoke(final Object it$1) {
    switch (caseId) {
      case 0:
        return Home2LifeKt$AddHabitSheet2$1.onNameChanged(state, (String) it$1);
      case 1:
        return Home2LifeKt$Countdowns2$1.onTitleChanged(state, (String) it$1);
      case 2:
        return Home2LifeKt$Journal2$1.setJournalText(state, (String) it$1);
      case 3:
        return Home2ScreenKt$Home2Screen$6$1.onChecked(state, (Boolean) it$1);
      case 4:
        return Home2SettingsKt$Home2SettingsView$1.onValueChange(state, (String) it$1);
      case 5:
        return Home2LibraryKt.onLibraryQueryChange(state, (String) it$1);
      case 6:
        return Home2ScreenKt.setScreenFlag(state, (Boolean) it$1);
      // Case 7 and every unmatched caseId reach the search query handler.
      default:
        return Home2SearchKt.onSearchQueryChange(state, (String) it$1);
    }
  }
}
