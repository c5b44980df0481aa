/*
 * Stateless seven-argument callback that forwards a selection's text, two Integer indices and four
 * coordinates to ReaderBridge.selectionAction, casting the last two, declared as Object and
 * Number, to Float first.
 */
package fun.harshit.studylauncher.ui;

public final class ReaderBridgeCallback7 implements W4.j {
   @Override
   public final Object b(String text, Integer startIndex, Integer endIndex, Float startX, Float startY,
                         Object endX, Number endY) {
      return ReaderBridge.selectionAction(text, startIndex, endIndex, startX, startY, (Float) endX,
          (Float) endY);
   }
}
