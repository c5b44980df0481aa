/*
 * Captures the reader's state holders, text-to-speech object, document, WebView array and index
 * array, and hands them with a String argument to BooksReaderKt.ttsNext each time invoke runs. It
 * adds no logic of its own. The selector is not switched on here but passed through as the first
 * argument, so ttsNext decides what it means. Arrays and MutableState objects are held by
 * reference, so any change made through them is visible on the next invocation and to every other
 * holder of the same objects.
 */
package fun.harshit.studylauncher.ui;

import runtime.IntStateRef;
import runtime.MutableState;

import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.ReaderDoc;

public final class BooksReaderInvoker implements functions.OneArgFunction {
    public final int selector;
    public final DsSnack snack;
    /**
     * This is a shared array reference: elements written through it are visible to every holder,
     * while the field itself cannot be reassigned.
     */
    public final int[] indices;
    public final ReaderTts tts;
    public final MutableState firstState;
    public final IntStateRef firstSignal;
    public final MutableState secondState;
    public final ReaderDoc doc;
    public final WebView[] webViews;
    public final IntStateRef secondSignal;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final IntStateRef firstFlag;
    public final IntStateRef secondFlag;
    public final IntStateRef thirdFlag;
    public final MutableState sixthState;
    public final MutableState seventhState;

    public BooksReaderInvoker(ReaderTts tts, int[] indices, MutableState firstState, int selector, DsSnack snack,
                       IntStateRef firstSignal, MutableState secondState, ReaderDoc doc, WebView[] webViews, IntStateRef secondSignal,
                       MutableState thirdState, MutableState fourthState, MutableState fifthState,
                       IntStateRef firstFlag, IntStateRef secondFlag, IntStateRef thirdFlag, MutableState sixthState,
                       MutableState seventhState) {
        this.selector = selector;
        this.snack = snack;
        this.indices = indices;
        this.tts = tts;
        this.firstState = firstState;
        this.firstSignal = firstSignal;
        this.secondState = secondState;
        this.doc = doc;
        this.webViews = webViews;
        this.secondSignal = secondSignal;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-String argument throws ClassCastException here, before ttsNext runs.
        String str = (String) obj;
        return BooksReaderKt.ttsNext(this.selector, this.snack, this.indices, this.tts, this.firstState,
                this.firstSignal, this.secondState, this.doc, this.webViews, this.secondSignal,
                this.thirdState, this.fourthState, this.fifthState, this.firstFlag, this.secondFlag,
                this.thirdFlag, this.sixthState, this.seventhState, str);
    }
}
