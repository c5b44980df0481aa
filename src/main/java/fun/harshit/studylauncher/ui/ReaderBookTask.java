/*
 * Captures the reader context so a later no-argument invoke can run one of three actions. That
 * context covers a position, a count, offsets, the ReaderTts, the document, its web views, and a
 * set of W.i0_2 and f0_2 values. The stored values pass unchanged, in one fixed order, to
 * whichever of toggleReading, slowerRate or fasterRate the variant selects. Two constructors
 * exist: one always yields variant 0, and the other takes the selector as its last argument and
 * lists tts and offsets before toggleState.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.ReaderDoc;

public final class ReaderBookTask implements W4.a_2 {
    /**
     * 0 runs BooksReaderKt.toggleReading, 1 runs slowerRate and any other value runs fasterRate.
     */
    public final int variant;
    public final int index;
    public final W.i0_2 toggleState;
    public final int count;
    public final DsSnack snack;
    /**
     * Only the array reference is kept, so writes the caller makes to it before invoke are seen by
     * the target.
     */
    public final int[] offsets;
    public final ReaderTts tts;
    public final f0_2 positionState;
    public final W.i0_2 visibleState;
    public final ReaderDoc doc;
    public final WebView[] webViews;
    public final f0_2 pageState;
    public final W.i0_2 playingState;
    public final W.i0_2 speedState;
    public final W.i0_2 pitchState;
    public final f0_2 sentenceState;
    public final f0_2 paragraphState;
    public final f0_2 scrollState;
    public final W.i0_2 followState;
    public final W.i0_2 panelState;

    /**
     * Sets variant to 0, so an object built here always runs toggleReading.
     */
    public ReaderBookTask(
            int index,
            W.i0_2 toggleState,
            int count,
            DsSnack snack,
            int[] offsets,
            ReaderTts tts,
            f0_2 positionState,
            W.i0_2 visibleState,
            ReaderDoc doc,
            WebView[] webViews,
            f0_2 pageState,
            W.i0_2 playingState,
            W.i0_2 speedState,
            W.i0_2 pitchState,
            f0_2 sentenceState,
            f0_2 paragraphState,
            f0_2 scrollState,
            W.i0_2 followState,
            W.i0_2 panelState) {
        this.variant = 0;
        this.index = index;
        this.toggleState = toggleState;
        this.count = count;
        this.snack = snack;
        this.offsets = offsets;
        this.tts = tts;
        this.positionState = positionState;
        this.visibleState = visibleState;
        this.doc = doc;
        this.webViews = webViews;
        this.pageState = pageState;
        this.playingState = playingState;
        this.speedState = speedState;
        this.pitchState = pitchState;
        this.sentenceState = sentenceState;
        this.paragraphState = paragraphState;
        this.scrollState = scrollState;
        this.followState = followState;
        this.panelState = panelState;
    }

    /**
     * Puts tts and offsets right after index and the selector last. The second parameter is
     * ReaderTts here but W.i0_2 in the other constructor, so overload resolution tells the two
     * apart by type.
     */
    public ReaderBookTask(
            int index,
            ReaderTts tts,
            int[] offsets,
            W.i0_2 toggleState,
            int count,
            DsSnack snack,
            f0_2 positionState,
            W.i0_2 visibleState,
            ReaderDoc doc,
            WebView[] webViews,
            f0_2 pageState,
            W.i0_2 playingState,
            W.i0_2 speedState,
            W.i0_2 pitchState,
            f0_2 sentenceState,
            f0_2 paragraphState,
            f0_2 scrollState,
            W.i0_2 followState,
            W.i0_2 panelState,
            int variant) {
        this.variant = variant;
        this.index = index;
        this.tts = tts;
        this.offsets = offsets;
        this.toggleState = toggleState;
        this.count = count;
        this.snack = snack;
        this.positionState = positionState;
        this.visibleState = visibleState;
        this.doc = doc;
        this.webViews = webViews;
        this.pageState = pageState;
        this.playingState = playingState;
        this.speedState = speedState;
        this.pitchState = pitchState;
        this.sentenceState = sentenceState;
        this.paragraphState = paragraphState;
        this.scrollState = scrollState;
        this.followState = followState;
        this.panelState = panelState;
    }

    /**
     * Every branch passes the same nineteen stored values in the same order, so any target added
     * here must accept exactly that parameter list.
     */
    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: return BooksReaderKt.toggleReading(this.index, this.toggleState, this.count, this.snack, this.offsets, this.tts, this.positionState, this.visibleState, this.doc, this.webViews, this.pageState, this.playingState, this.speedState, this.pitchState, this.sentenceState, this.paragraphState, this.scrollState, this.followState, this.panelState);
            // slowerRate and fasterRate sit in a different holder class from toggleReading but
            // take the identical argument list.
            case 1: return BooksReaderKt$PagedBody$18$1$9.slowerRate(this.index, this.toggleState, this.count, this.snack, this.offsets, this.tts, this.positionState, this.visibleState, this.doc, this.webViews, this.pageState, this.playingState, this.speedState, this.pitchState, this.sentenceState, this.paragraphState, this.scrollState, this.followState, this.panelState);
            default: return BooksReaderKt$PagedBody$18$1$9.fasterRate(this.index, this.toggleState, this.count, this.snack, this.offsets, this.tts, this.positionState, this.visibleState, this.doc, this.webViews, this.pageState, this.playingState, this.speedState, this.pitchState, this.sentenceState, this.paragraphState, this.scrollState, this.followState, this.panelState);
        }
    }
}
