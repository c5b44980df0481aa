/*
 * Carries the whole reader state into a one-argument callback that builds either the paged body or
 * the search results for an A.y_2 item. That state is the pages, document, page count, WebView
 * array, book, state holders and several f0_2 callbacks. Two constructors fix the index, 0 for the
 * paged body and 1 for the search results, and they take the same sixteen values in different
 * orders. The book field is Object because its type depends on which constructor ran: a LocalBook
 * for index 0 and a W.i0_2 for index 1, matching the cast in each branch.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.webkit.WebView;

import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.ReaderDoc;

import java.util.List;

public final class ReaderPageCallback2 implements W4.c_2 {
    // Selects which call this shared lambda instance makes; each constructor fixes one.
    public final int index;
    public final List pages;
    public final ReaderDoc doc;
    public final int pageCount;
    public final WebView[] views;
    public final Object book;
    public final W.i0_2 prefs;
    public final f0_2 onPrev;
    public final f0_2 onNext;
    public final f0_2 onZoom;
    public final W.i0_2 zoom;
    public final W.i0_2 dark;
    public final W.i0_2 fontScale;
    public final f0_2 onTap;
    public final f0_2 onLoad;
    public final f0_2 onSwipe;
    public final W.i0_2 margin;

    /**
     * Sets index 0 and takes book as a LocalBook; the parameter order matches the buildPagedBody
     * call, not the second constructor.
     */
    public ReaderPageCallback2(List pages, ReaderDoc doc, int pageCount, WebView[] views, LocalBook book, W.i0_2 prefs, f0_2 onPrev, f0_2 onNext, f0_2 onZoom, W.i0_2 zoom, W.i0_2 dark, W.i0_2 fontScale, f0_2 onTap, f0_2 onLoad, f0_2 onSwipe, W.i0_2 margin) {
        this.index = 0;
        this.pages = pages;
        this.doc = doc;
        this.pageCount = pageCount;
        this.views = views;
        this.book = book;
        this.prefs = prefs;
        this.onPrev = onPrev;
        this.onNext = onNext;
        this.onZoom = onZoom;
        this.zoom = zoom;
        this.dark = dark;
        this.fontScale = fontScale;
        this.onTap = onTap;
        this.onLoad = onLoad;
        this.onSwipe = onSwipe;
        this.margin = margin;
    }

    /**
     * Sets index 1 and takes book as a W.i0_2 in last place; the order follows buildSearchResults,
     * so callers must not mix up the two constructors' layouts.
     */
    public ReaderPageCallback2(List pages, WebView[] views, int pageCount, ReaderDoc doc, f0_2 onPrev, f0_2 onNext, W.i0_2 prefs, W.i0_2 zoom, f0_2 onZoom, W.i0_2 dark, W.i0_2 fontScale, W.i0_2 margin, f0_2 onTap, f0_2 onLoad, f0_2 onSwipe, W.i0_2 book) {
        this.index = 1;
        this.pages = pages;
        this.views = views;
        this.pageCount = pageCount;
        this.doc = doc;
        this.onPrev = onPrev;
        this.onNext = onNext;
        this.prefs = prefs;
        this.zoom = zoom;
        this.onZoom = onZoom;
        this.dark = dark;
        this.fontScale = fontScale;
        this.margin = margin;
        this.onTap = onTap;
        this.onLoad = onLoad;
        this.onSwipe = onSwipe;
        this.book = book;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        // The item is cast before the switch, so a value of another type fails for both branches.
        A.y_2 item = (A.y_2) value;
        List pages = this.pages;
        f0_2 onLoad = this.onLoad;
        switch (index) {
            case 0:
                {
                    f0_2 onSwipe = this.onSwipe;
                    return BooksReaderKt$PagedBody$23.buildPagedBody(pages, doc, pageCount, views, (LocalBook) book, this.prefs, onPrev, onNext, onZoom, zoom, dark, fontScale, onTap, onLoad, onSwipe, margin, item);
                }
            default:
                {
                    f0_2 onSwipe = this.onSwipe;
                    return BooksReaderKt$PagedBody$25.buildSearchResults(pages, views, pageCount, doc, onPrev, onNext, this.prefs, zoom, onZoom, dark, fontScale, margin, onTap, onLoad, onSwipe, (W.i0_2) book, item);
                }
        }
    }
}
