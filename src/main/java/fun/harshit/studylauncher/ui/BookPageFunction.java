/*
 * Captures every argument of BooksPagedKt.pagedBook or BooksReaderKt.bookScrubber except the last
 * two; invoke(composer, changed) supplies those. The constructor chosen fixes the selector: the
 * one starting with a float sets 1 for bookScrubber, and the one starting with i0.q_2 sets 0 for
 * pagedBook. content and extra hold W4.c_2 and W4.f_2 for pagedBook, or a List and a Float for
 * bookScrubber.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class BookPageFunction implements W4.e_2 {
    // picks the call made by invoke()
    public final int selector;
    public final i0.q_2 modifier;
    public final float scale;
    public final W4.c_2 onEvent;
    public final W4.c_2 onResult;
    /**
     * Kept as Object so each branch can cast these two back to the types its own call needs.
     */
    public final Object content;
    public final Object extra;
    public final int onDuplicateSelected;
    public final int onScaleChange;

    public BookPageFunction(float scale, List content, Float extra, W4.c_2 onEvent, W4.c_2 onResult, i0.q_2 modifier, int onDuplicateSelected, int onScaleChange) {
        this.selector = 1;
        this.scale = scale;
        this.content = content;
        this.extra = extra;
        this.onEvent = onEvent;
        this.onResult = onResult;
        this.modifier = modifier;
        this.onDuplicateSelected = onDuplicateSelected;
        this.onScaleChange = onScaleChange;
    }

    public BookPageFunction(i0.q_2 modifier, float scale, W4.c_2 onEvent, W4.c_2 onResult, W4.c_2 content, W4.f_2 extra, int onDuplicateSelected, int onScaleChange) {
        this.selector = 0;
        this.modifier = modifier;
        this.scale = scale;
        this.onEvent = onEvent;
        this.onResult = onResult;
        this.content = content;
        this.extra = extra;
        this.onDuplicateSelected = onDuplicateSelected;
        this.onScaleChange = onScaleChange;
    }

    @Override // W4.e_2
    public final Object invoke(Object composer, Object changed) {
        switch (this.selector) {
            case 0:
                return BooksPagedKt.pagedBook(this.modifier, this.scale, this.onEvent, this.onResult, (W4.c_2) this.content, (W4.f_2) this.extra, this.onDuplicateSelected, this.onScaleChange, (W.o_2) composer, ((Integer) changed).intValue());
            default:
                // bookScrubber receives scale first and modifier sixth, a different order from
                // pagedBook, even though both read the same fields.
                return BooksReaderKt.bookScrubber(this.scale, (List) this.content, (Float) this.extra, this.onEvent, this.onResult, this.modifier, this.onDuplicateSelected, this.onScaleChange, (W.o_2) composer, ((Integer) changed).intValue());
        }
    }
}
