package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

// Applies index-based semantics for a streak (case 0) or a water entry (case 1).
public final class WaterCall implements c_2 {
  public final int caseId;

  public final int index;

  public WaterCall(final int index, final int caseId) {
    this.caseId = caseId;
    this.index = index;
  }

  @Override
  public Object invoke(final Object it$1) {
    // Only 0 announces a streak; any other value goes to describeMood with the same index.
    switch (caseId) {
      case 0:
        return Home2LifeKt$Habits2$1.announceStreak(index, (N0.A_2) it$1);
      default:
        return Home2LifeKt$Water2$1.describeMood(index, (N0.A_2) it$1);
    }
  }
}
