/*
 * Packs a ReaderTts and a text string into a Runnable. When run, it passes both to one of three
 * utterance handlers in ReaderTts$onInit$1$1, chosen by variant.
 */
package fun.harshit.studylauncher.ui;

public final class ReaderTtsRunnable implements Runnable {
    /**
     * 0 calls onUtteranceStart, 1 calls onUtteranceDone and any other value calls
     * onUtteranceError.
     */
    public final int variant;
    public final ReaderTts tts;
    public final String text;

    public ReaderTtsRunnable(ReaderTts tts, String text, int variant) {
        this.variant = variant;
        this.tts = tts;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.variant;
        String t = this.text;
        switch (i) {
            case 0: ReaderTts$onInit$1$1.onUtteranceStart(this.tts, t); return;
            case 1: ReaderTts$onInit$1$1.onUtteranceDone(this.tts, t); return;
            default: ReaderTts$onInit$1$1.onUtteranceError(this.tts, t); return;
        }
    }
}
