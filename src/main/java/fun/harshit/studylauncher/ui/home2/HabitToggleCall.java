package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

// Applies the semantics of a habit row, from the habits list (case 0) or the life tile (case 1).
public final class HabitToggleCall implements c_2 {
  public final int caseId;

  public final boolean flag;

  public final String label;

  /**
   * The two constructors differ only in parameter order, and that order alone sets caseId;
   * swapping the arguments at a call site switches the handler.
   */
  public HabitToggleCall(final boolean done, final String label) {
    this.caseId = 0;
    this.flag = done;
    this.label = label;
  }

  public HabitToggleCall(final String name, final boolean done) {
    this.caseId = 1;
    this.label = name;
    this.flag = done;
  }

  @Override
  public Object invoke(final Object $this$semantics) {
    final N0.A_2 state = (N0.A_2) $this$semantics;
    switch (caseId) {
      case 0:
        return Home2LifeKt$Habits2$1.announceTickState(label, flag, state);
      default:
        return Home2NestedKt$LifeTile$3.habitSemantics(label, flag, state);
    }
  }
}
