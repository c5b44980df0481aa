/*
 * Takes a Float fraction and forwards it to BooksReaderKt$PagedBody$18$5.goPercent, together with
 * a ReaderDoc, a page number and ten captured objects. Construction only stores references, and
 * all the work happens on each invoke.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.webkit.WebView;

import fun.harshit.studylauncher.data.ReaderDoc;

public final class PagedReaderCallback implements W4.c_2 {
    public final ReaderDoc doc;
    public final f0_2 onPage;
    /**
     * The array reference is kept as given rather than copied. Any slot that other holders of the
     * same array fill in later is therefore seen by goPercent.
     */
    public final WebView[] onZoom;
    public final int page;
    public final f0_2 onLoad;
    public final W.i0_2 onScroll;
    public final f0_2 onRefresh;
    public final f0_2 onTurn;
    public final W.i0_2 onTap;
    public final W.i0_2 onSize;
    public final W.i0_2 zoomState;
    public final f0_2 percentState;

    /**
     * Constructor parameter order differs from the order of goPercent's arguments, and invoke does
     * the reordering. When adding a field, keep both orders in step.
     */
    public PagedReaderCallback(f0_2 onPage, int page, ReaderDoc doc, WebView[] onZoom,
            f0_2 onLoad, W.i0_2 onScroll, W.i0_2 onTap, W.i0_2 onSize,
            f0_2 onTurn, f0_2 onRefresh, f0_2 percentState, W.i0_2 zoomState) {
        this.doc = doc;
        this.page = page;
        this.onPage = onPage;
        this.onZoom = onZoom;
        this.onLoad = onLoad;
        this.onScroll = onScroll;
        this.onTap = onTap;
        this.onSize = onSize;
        this.onTurn = onTurn;
        this.onRefresh = onRefresh;
        this.percentState = percentState;
        this.zoomState = zoomState;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a Float: null throws NullPointerException, and another boxed type
        // throws ClassCastException, both before goPercent runs. A fraction of 0.5f, for example,
        // arrives unchanged as goPercent's last argument.
        float fraction = ((Float) o).floatValue();
        W.i0_2 zoom = zoomState;
        f0_2 percent = percentState;
        return BooksReaderKt$PagedBody$18$5.goPercent(doc, page, onPage, onZoom, onLoad, onScroll, onTap, onSize, onTurn, onRefresh, percent, zoom, fraction);
    }
}
