/*
 * Holds four captured values, stored in argument order, and on invoke passes them to the handler
 * chosen by caseId, casting each to that handler's parameter type.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import fun.harshit.core.ds.DsSnack;

import java.util.List;

// Case 0 picks a habit idea; case 1 adds a tile from the gallery and closes it.
public final class GalleryCall implements W4.a_2 {
  public final int caseId;

  public final Object first;

  public final Object second;

  public final Object third;

  public final Object fourth;

  public GalleryCall(final Object first, final Object second, final Object third, final Object fourth, final int caseId) {
    this.caseId = caseId;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public Object invoke() {
    switch (caseId) {
      case 0:
        return Home2LifeKt$AddHabitSheet2$1$2.pickIdea((String) first, (LifeData) second, (DsSnack) third,
        (W.i0_2) fourth);
      // Every caseId other than 0 lands here, so first must be a c_2, third a List and fourth a
      // W4.a_2.
      default:
        return Home2ScreenKt$TileGallery$1.addTileAndClose((c_2) first,
        (Tile) second, (List) third, (W4.a_2) fourth);
    }
  }
}
