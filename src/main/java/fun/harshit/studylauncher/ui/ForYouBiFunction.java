/*
 * Holds a feed state, two a_2 values and an index, and on each two-argument invoke forwards them
 * together with the arguments to one of four ForYouKt methods chosen by kind. All four targets
 * take the same argument list in the same order, so kind changes only which method runs. Every
 * field is final, so one instance always calls the same target with the same captured values.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.a_2;
import W4.e_2;

import fun.harshit.studylauncher.data.FeedState;

public final class ForYouBiFunction
        implements e_2 {

    public final FeedState feedState;
    public final a_2 onSelect;
    public final a_2 onAction;
    public final int index;
    /**
     * Kind 0 picks suggestionsHeader, 1 picks suggestionsList and 2 picks suggestionsRow; any
     * other value, negatives included, picks suggestionsFooter.
     */
    public final int kind;

    public ForYouBiFunction(FeedState feedState, a_2 onSelect, a_2 onAction, int index, int kind) {
        this.kind = kind;
        this.feedState = feedState;
        this.onSelect = onSelect;
        this.onAction = onAction;
        this.index = index;
    }

    /**
     * Casts obj1 to o_2 and obj2 to Integer before each call, so a second argument of another type
     * throws ClassCastException, while null passes both casts unchanged.
     */
    @Override
    public final Object invoke(Object obj1, Object obj2) {

        switch (this.kind) {
            case 0:
                return ForYouKt
                        .suggestionsHeader(
                                this.feedState,
                                this.onSelect,
                                this.onAction,
                                this.index,
                                (o_2) obj1,
                                (Integer) obj2
                        );
            case 1:
                return ForYouKt
                        .suggestionsList(
                                this.feedState,
                                this.onSelect,
                                this.onAction,
                                this.index,
                                (o_2) obj1,
                                (Integer) obj2
                        );
            case 2:
                return ForYouKt
                        .suggestionsRow(
                                this.feedState,
                                this.onSelect,
                                this.onAction,
                                this.index,
                                (o_2) obj1,
                                (Integer) obj2
                        );
            default:
                return ForYouKt
                        .suggestionsFooter(
                                this.feedState,
                                this.onSelect,
                                this.onAction,
                                this.index,
                                (o_2) obj1,
                                (Integer) obj2
                        );
        }
    }
}
