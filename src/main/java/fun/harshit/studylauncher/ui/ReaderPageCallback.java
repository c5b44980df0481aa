/*
 * Keeps the reader's document, page views and layout state so that a two-argument invoke can
 * forward two String arguments to pagedBodyEvents along with all thirteen captured values. The
 * WebView array is held by reference, so entries stored into it after construction are seen by
 * later calls. The IntStateRef and MutableState holders are shared the same way.
 */
package fun.harshit.studylauncher.ui;

import W.IntStateRef;

import android.webkit.WebView;

import fun.harshit.studylauncher.data.ReaderDoc;

public final class ReaderPageCallback implements W4.TwoArgFunction {
  public final ReaderDoc doc;
  public final W.MutableState state;
  public final WebView[] views;
  public final int index;
  public final IntStateRef pageOffset;
  public final IntStateRef pageScale;
  public final W.MutableState textA;
  public final W.MutableState textB;
  public final W.MutableState textC;
  public final IntStateRef fontScale;
  public final IntStateRef lineSpacing;
  public final IntStateRef marginScale;
  public final W.MutableState textD;

  public ReaderPageCallback(ReaderDoc doc, W.MutableState state, WebView[] views, int index,
      IntStateRef pageOffset, IntStateRef pageScale, W.MutableState textA, W.MutableState textB,
      W.MutableState textC, IntStateRef fontScale, IntStateRef lineSpacing,
      IntStateRef marginScale, W.MutableState textD) {
    this.doc = doc;
    this.state = state;
    this.views = views;
    this.index = index;
    this.pageOffset = pageOffset;
    this.pageScale = pageScale;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
    this.fontScale = fontScale;
    this.lineSpacing = lineSpacing;
    this.marginScale = marginScale;
    this.textD = textD;
  }

  /**
   * Both arguments are cast to String. A null passes the cast, while any other type throws
   * ClassCastException.
   */
  @Override
  public final Object invoke(Object param, Object param2) {
    return BooksReaderKt.pagedBodyEvents(this.doc, this.state, this.views, this.index, this.pageOffset, this.pageScale, this.textA, this.textB, this.textC, this.fontScale, this.lineSpacing, this.marginScale, this.textD, (String) param, (String) param2);
  }
}
