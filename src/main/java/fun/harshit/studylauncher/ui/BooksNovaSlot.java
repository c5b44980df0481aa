/*
 * Packages a list, a callback and a flags int. A later call with a composer and an Integer renders
 * one list section, chosen by variant, from books, media or Nova code.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

// Composable slot that renders a list section with a callback, chosen by variant.
public final class BooksNovaSlot implements W4.e_2 {
    public final int variant;
    public final int flags;
    public final List items;
    public final W4.c_2 callback;

    public BooksNovaSlot(List items, W4.c_2 callback, int flags, int variant) {
        this.variant = variant;
        this.items = items;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Variant 0 renders downloaded books, 1 downloaded audio and 2 listSection. Any other
        // value, such as 3 or -1, renders otherListSection.
        switch (variant) {
            case 0:
                return BooksUiKt.downloadedListSection(items, callback, flags, (W.o_2) composer, (Integer) changed);
            case 1:
                return MediaUiKt.downloadedAudioSection(items, callback, flags, (W.o_2) composer, (Integer) changed);
            case 2:
                return NovaKt.listSection(items, callback, flags, (W.o_2) composer, (Integer) changed);
            default:
                return NovaKt.otherListSection(items, callback, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
