/*
 * Stores one row item with selected and enabled flags, a callback and a flags int. As a
 * two-argument function, it forwards a composer and change mask to one of three row functions. The
 * item and callback are held under broad types and cast per kind, so the constructor's values must
 * fit the kind it receives.
 */
package fun.harshit.studylauncher.ui;

import base.DataSource;
import fun.harshit.studylauncher.data.Audiobook;
import fun.harshit.studylauncher.data.BookItem;
import functions.NoArgFunction;
import functions.OneArgFunction;
import functions.TwoArgFunction;
import runtime.Composer;

/**
 * Binds five captured values and forwards the composer and change flags
 * to the row composable.
 */
public final class ItemRowRenderer implements TwoArgFunction {

    public final int kind;
    public final Object item;
    public final boolean isSelected;
    public final boolean isEnabled;
    /**
     * Declared as DataSource, but cast to NoArgFunction for kinds 0 and 1 and to OneArgFunction
     * for any other kind. The stored object must implement whichever interface the chosen kind
     * needs.
     */
    public final DataSource callback;
    public final int flags;

    public ItemRowRenderer(
            Object item,
            boolean isSelected,
            boolean isEnabled,
            DataSource callback,
            int flags,
            int kind
    ) {
        this.kind = kind;
        this.item = item;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object a, final Object b) {
        // Kind 0 expects a BookItem, kind 1 an Audiobook, and every other kind a String. A String
        // stored with kind 0, for example, fails at the BookItem cast. The flags, composer and
        // mask follow the item, both booleans and the callback in the same order for all three
        // targets.
        switch (kind) {
            case 0:
                return BooksUiKt.bookRow(
                        (BookItem)item,
                        isSelected,
                        isEnabled,
                        (NoArgFunction)callback,
                        flags,
                        (Composer) a,
                        (Integer) b
                );
            case 1:
                return MediaUiKt.audioRow(
                        (Audiobook)item,
                        isSelected,
                        isEnabled,
                        (NoArgFunction)callback,
                        flags,
                        (Composer) a,
                        (Integer) b
                );
            default:
                return NotifMirrorSettingsKt.miniToggleRecompose(
                        (String)item,
                        isSelected,
                        isEnabled,
                        (OneArgFunction)callback,
                        flags,
                        (Composer) a,
                        (Integer) b
                );
        }
    }
}
