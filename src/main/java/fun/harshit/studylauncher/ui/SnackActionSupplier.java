/*
 * Defers a call on one captured DsSnack until invoke, passing the snack as the only argument and
 * returning the helper's result. Selectors 0 and 1 call same-named sayDownloadsBlocked methods on
 * two different classes, and 2 and 3 call two DsGalleryKt$GalleryPartD$1$1 methods. Every other
 * value calls MediaPlayerUiKt$FullPlayer$2$7.sleepAtChapterEnd.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

public final class SnackActionSupplier implements functions.NoArgFunction {
    public final int selector;
    public final DsSnack snack;

    public SnackActionSupplier(int selector, DsSnack snack) {
        this.selector = selector;
        this.snack = snack;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return BooksWebKt$DsWebSheet$1.sayDownloadsBlocked(this.snack);
            case 1:
                return BooksWebKt$WebReaderDialog$3.sayDownloadsBlocked(this.snack);
            case 2:
                return DsGalleryKt$GalleryPartD$1$1.saySaved(this.snack);
            case 3:
                return DsGalleryKt$GalleryPartD$1$1.undoDeleted(this.snack);
            default:
                return MediaPlayerUiKt$FullPlayer$2$7.sleepAtChapterEnd(this.snack);
        }
    }
}
