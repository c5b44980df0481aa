/*
 * Packages a back-navigation request as a parameterless W4.a_2 callback. invoke() hands the
 * captured WebCtl and the other callback to goBackOrDismiss on one of two holder classes and
 * returns its result.
 */
package fun.harshit.studylauncher.ui;

// No-argument callback capturing a WebCtl and a fallback action:
//   0 → BooksWebKt$DsWebSheet$1.goBackOrDismiss(ctl, action)
//   other → BooksWebKt$WebReaderDialog$3.goBackOrDismiss(ctl, action)
public final class WebCtlThunk implements W4.a_2 {

    public final int selector; public final WebCtl ctl; public final W4.a_2 action;

    /**
     * The callback arrives as b, is stored in action, and is passed on as the second argument.
     */
    public WebCtlThunk(final WebCtl ctl, final W4.a_2 b, final int selector) {
        this.selector = selector; this.ctl = ctl; this.action = b;
    }

    @Override public Object invoke() {
        switch (selector) {
            case 0:
                return BooksWebKt$DsWebSheet$1.goBackOrDismiss(ctl, action);
            default:
                return BooksWebKt$WebReaderDialog$3.goBackOrDismiss(ctl, action);
        }
    }
}
