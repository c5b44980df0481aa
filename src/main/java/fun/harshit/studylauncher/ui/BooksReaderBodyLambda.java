/*
 * Captures thirteen values when built and, when invoked with no arguments, passes them unchanged
 * and in the same order to BooksReaderKt.renderPagedBody, returning its result. All fields are
 * final, so every invocation sees the same references. Any change seen between calls comes from
 * the captured objects themselves, not from this class.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.ReaderDoc;

public final class BooksReaderBodyLambda implements W4.a_2 {
    /**
     * Forwarded as the first argument. Unlike the sibling classes, this one picks no branch with
     * it, because invoke has a single call path.
     */
    public final int kind;
    public final DsSnack snack;
    public final f0_2 scope;
    public final ReaderDoc doc;
    /**
     * The constructor stores the caller's array itself, so writes to its slots by the caller or by
     * the renderer are visible to both.
     */
    public final WebView[] webViews;
    public final f0_2 scopeB;
    public final W.i0_2 ctxA;
    public final W.i0_2 ctxB;
    public final W.i0_2 ctxC;
    public final f0_2 stateA;
    public final f0_2 stateB;
    public final f0_2 stateC;
    public final W.i0_2 ctxD;

    /**
     * Each argument goes into the field at the same position, and invoke reads them back in that
     * order. Adding a capture means changing the constructor, the fields and the forwarding call
     * together.
     */
    public BooksReaderBodyLambda(int n, DsSnack dsSnack, f0_2 intStateRef, ReaderDoc readerDoc, WebView[] webViewArray, f0_2 intStateRef2, W.i0_2 mutableState, W.i0_2 mutableState2, W.i0_2 mutableState3, f0_2 intStateRef3, f0_2 intStateRef4, f0_2 intStateRef5, W.i0_2 mutableState4) {
        this.kind = n;
        this.snack = dsSnack;
        this.scope = intStateRef;
        this.doc = readerDoc;
        this.webViews = webViewArray;
        this.scopeB = intStateRef2;
        this.ctxA = mutableState;
        this.ctxB = mutableState2;
        this.ctxC = mutableState3;
        this.stateA = intStateRef3;
        this.stateB = intStateRef4;
        this.stateC = intStateRef5;
        this.ctxD = mutableState4;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        DsSnack dsSnack = this.snack;
        f0_2 intStateRef = this.scope;
        ReaderDoc readerDoc = this.doc;
        WebView[] webViewArray = this.webViews;
        f0_2 intStateRef2 = this.scopeB;
        W.i0_2 mutableState = this.ctxA;
        W.i0_2 mutableState2 = this.ctxB;
        W.i0_2 mutableState3 = this.ctxC;
        f0_2 intStateRef3 = this.stateA;
        f0_2 intStateRef4 = this.stateB;
        f0_2 intStateRef5 = this.stateC;
        W.i0_2 mutableState4 = this.ctxD;
        // Argument order must match renderPagedBody's parameters. Several share the types f0_2 and
        // W.i0_2, so swapping two of them would still compile.
        return BooksReaderKt.renderPagedBody(n, dsSnack, intStateRef, readerDoc, webViewArray, intStateRef2, mutableState, mutableState2, mutableState3, intStateRef3, intStateRef4, intStateRef5, mutableState4);
    }
}
