/*
 * Defers one of two flashcard button handlers, using a card index, a timestamp and two state
 * holders captured at construction. Variant 0 calls the again handler and any other variant calls
 * the got-it handler; both receive the same four values.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class FlashcardCardAction implements W4.a_2 {
    public final int variant;
    /**
     * Boxed Integer forwarded as-is, so a null card index reaches the handler without an unboxing
     * failure in this class.
     */
    public final Integer cardIndex;
    public final long timestamp;
    public final W.i0_2 state;
    public final f0_2 counter;

    public FlashcardCardAction(Integer cardIndex, long timestamp, W.i0_2 state, f0_2 counter, int variant) {
        this.variant = variant;
        this.cardIndex = cardIndex;
        this.timestamp = timestamp;
        this.state = state;
        this.counter = counter;
    }

    @Override // W4.a_2
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ToolboxKt$FlashcardCard$1.onAgainClick(this.cardIndex, this.timestamp, this.state, this.counter);
            default:
                return ToolboxKt$FlashcardCard$1.onGotItClick(this.cardIndex, this.timestamp, this.state, this.counter);
        }
    }
}
