package fun.harshit.studylauncher.ui.home2;

// Toggles a habit by label, from the habits list (case 0) or the life tile (case 1).
public final class LifeTileCall implements W4.a_2 {
  public final int caseId;

  public final LifeData data;

  public final String label;

  public LifeTileCall(final LifeData data, final String label, final int caseId) {
    this.caseId = caseId;
    this.data = data;
    this.label = label;
  }

  @Override
  public Object invoke() {
    // Only 0 uses the habits list handler; any other value, negatives included, goes to the life
    // tile one.
    switch (caseId) {
      case 0:
        return Home2LifeKt$Habits2$1.toggleHabit(data, label);
      default:
        return Home2NestedKt$LifeTile$3.onToggleHabit(data, label);
    }
  }
}
