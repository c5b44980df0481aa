/*
 * Adapts an Android ValueCallback so that the String it receives is passed, together with a stored
 * int and two a_2 values, to BooksReaderKt.turnPage.
 */
package fun.harshit.studylauncher.ui;

import android.webkit.ValueCallback;

import W4.a_2;

public final class ReaderValueCallback implements ValueCallback {
    public final int id;
    public final a_2 onFirst;
    public final a_2 onSecond;

    public ReaderValueCallback(a_2 noArgFunction, a_2 noArgFunction2, int i) {
        this.id = i;
        this.onFirst = noArgFunction;
        this.onSecond = noArgFunction2;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast assumes a String: any other non-null value throws ClassCastException, while
        // null passes through to turnPage.
        String str = (String) obj;
        BooksReaderKt.turnPage(this.id, this.onFirst, this.onSecond, str);
    }
}
