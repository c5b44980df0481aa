/*
 * Defers a page turn: it holds twelve captured values from the reader, and each invoke forwards
 * them all, unchanged, to BooksReaderKt.onTurnPageRequest, returning whatever that call returns.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.webkit.WebView;

import fun.harshit.studylauncher.data.ReaderDoc;

/**
 * No-arg page turn request of the book reader, passing the captured reader state through.
 */
public final class ReaderDocLambda implements W4.a_2 {
    public final f0_2 pageState;
    public final int index;
    /**
     * The array reference is stored, not copied, so later writes into its slots are seen by
     * invoke.
     */
    public final WebView[] webViews;
    public final W.i0_2 loadingState;
    public final W.i0_2 textState;
    public final W.i0_2 progressState;
    public final f0_2 chapterState;
    public final f0_2 scrollState;
    public final f0_2 offsetState;
    public final f0_2 totalState;
    public final W.i0_2 menuState;
    public final ReaderDoc doc;
    public ReaderDocLambda(f0_2 pageState, int index, ReaderDoc doc, WebView[] webViews, f0_2 chapterState,
            W.i0_2 loadingState, W.i0_2 textState, W.i0_2 progressState, f0_2 scrollState, f0_2 offsetState,
            f0_2 totalState, W.i0_2 menuState) {
        this.pageState = pageState;
        this.index = index;
        this.doc = doc;
        this.webViews = webViews;
        this.chapterState = chapterState;
        this.loadingState = loadingState;
        this.textState = textState;
        this.progressState = progressState;
        this.scrollState = scrollState;
        this.offsetState = offsetState;
        this.totalState = totalState;
        this.menuState = menuState;
    }
    /**
     * Arguments follow the constructor's parameter order, not the field declaration order; keep
     * the two in step when adding a parameter.
     */
    @Override public Object invoke() {
        return BooksReaderKt.onTurnPageRequest(pageState, index, doc, webViews, chapterState, loadingState,
                textState, progressState, scrollState, offsetState, totalState, menuState);
    }
}
