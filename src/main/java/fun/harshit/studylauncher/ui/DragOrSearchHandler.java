/*
 * Stores one untyped item and casts it at call time according to kind. Kind 0 treats it as a
 * FloatState for the tab drag handler; any other kind treats it as a BookItem for book input.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.BookItem;
import functions.TwoArgFunction;
import runtime.FloatState;

/** Two-arg callback dispatching by kind to a drag handler or a book input handler. */
public final class DragOrSearchHandler implements TwoArgFunction {

    public final int kind;
    public final Object item;

    public DragOrSearchHandler(Object item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        // The item must match the kind given to the constructor; a BookItem stored with kind 0,
        // for example, throws ClassCastException here. The argument types change too: two Floats
        // for kind 0, a String and an Integer otherwise.
        switch (kind) {
            case 0:
                return DsGesturesKt$DsTabDrag$1$1.run(
                        (FloatState)item,
                        ((Float) p0).floatValue(),
                        ((Float) p1).floatValue()
                );
            default:
                return BooksUiKt.onBookInput(
                        (BookItem)item,
                        (String) p0,
                        ((Integer) p1).intValue()
                );
        }
    }
}
