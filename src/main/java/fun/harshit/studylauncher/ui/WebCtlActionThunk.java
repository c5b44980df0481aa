package fun.harshit.studylauncher.ui;

// No-argument callback capturing a WebCtl; the selector picks the web
// navigation action it runs.
public final class WebCtlActionThunk implements W4.a_2 {

    public final int selector; public final WebCtl ctl;

    // 0:BooksWebKt$DsWebSheet$1 1:BooksWebKt$WebReaderDialog$3 2:BooksWebKt$WebReaderDialog$3 other:BooksWebKt$WebReaderDialog$3
    public WebCtlActionThunk(final WebCtl ctl, final int selector) {
        this.selector = selector; this.ctl = ctl;
    }

    @Override public Object invoke() {
        // Only case 0 uses DsWebSheet. Cases 1, 2 and the default act on WebReaderDialog$3 to go
        // back, go forward and reload, so any selector above 2 reloads.
        switch (selector) {
            case 0:
                return BooksWebKt$DsWebSheet$1.goBackInWeb(ctl);
            case 1:
                return BooksWebKt$WebReaderDialog$3.goBackInWeb(ctl);
            case 2:
                return BooksWebKt$WebReaderDialog$3.goForwardInWeb(ctl);
            default:
                return BooksWebKt$WebReaderDialog$3.reloadWeb(ctl);
        }
    }
}
