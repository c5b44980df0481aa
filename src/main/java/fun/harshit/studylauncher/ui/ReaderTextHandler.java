/*
 * Routes a one-argument invoke for a stored ReaderTts. Variant 0 casts the argument to String for
 * BooksReaderKt.onTtsSegment; any other variant casts it to W.J_2 for createTtsEffect.
 */
package fun.harshit.studylauncher.ui;

public final class ReaderTextHandler implements W4.c_2 {
    public final int variant;
    public final ReaderTts tts;

    public ReaderTextHandler(ReaderTts tts, int variant) {
        this.variant = variant;
        this.tts = tts;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0: return BooksReaderKt.onTtsSegment(this.tts, (String) obj);
            default: return BooksReaderKt.createTtsEffect(this.tts, (W.J_2) obj);
        }
    }
}
