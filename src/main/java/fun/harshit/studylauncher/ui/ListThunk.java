/*
 * No-argument factory that passes its captured list to createVerseState for index 0 or to
 * createSymbolState otherwise, returning whatever that call builds; the constructor stores the
 * list reference as given.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ListThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final List items;

    public ListThunk(List items, int index) {
        this.index = index;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return BooksGitaKt.createVerseState(items);
            default:
                return StrategiesUiKt.createSymbolState(items);
        }
    }
}
