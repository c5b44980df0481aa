/*
 * Captures start, end, zoom, points and offset, and on each one-argument invoke hands them to
 * BooksReaderKt.scrubberDrag with the argument cast to a continuation.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class BooksReaderCallback implements W4.OneArgFunction {
  public final long start;
  public final long end;
  public final float zoom;
  public final List points;
  public final long offset;

  public BooksReaderCallback(long start, long end, float zoom, List points, long offset) {
    this.start = start;
    this.end = end;
    this.zoom = zoom;
    this.points = points;
    this.offset = offset;
  }

  @Override
  public final Object invoke(Object param) {
    return BooksReaderKt.scrubberDrag(this.start, this.end, this.zoom, this.points, this.offset, (r0.CoroutineContinuation) param);
  }
}
