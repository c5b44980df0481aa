/*
 * Pairs two ints with one extra value and, on invoke(), passes left, right and that value to one
 * of four handlers chosen by kind, returning the handler's result. The value must be a W.i0_2 for
 * kinds 0 to 2 and a WebView array for any other kind.
 */
package fun.harshit.studylauncher.ui;

import android.webkit.WebView;

public final class IndexedReaderThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Object value;
    public final int left;
    public final int right;

    /**
     * Fixes kind 2; the other constructor takes kind from the caller and puts the extra value
     * first.
     */
    public IndexedReaderThunk(int index, int id, W.i0_2 rightSide) {
        this.kind = 2;
        this.value = rightSide;
        this.left = index;
        this.right = id;
    }

    public IndexedReaderThunk(Object p1, int index, int id, int kind) {
        this.kind = kind;
        this.left = index;
        this.right = id;
        this.value = p1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                W.i0_2 rightSide2 = (W.i0_2) this.value;
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3$2$1$1$1.pickLeftSide(this.left, this.right, rightSide2);
            }
            case 1: {
                W.i0_2 rightSide3 = (W.i0_2) this.value;
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3$2$1$1$1.pickRightSide(this.left, this.right, rightSide3);
            }
            case 2: {
                return StudyToolsKt$PromptMockBanner$5$1$1$1.setRating(this.left, this.right, (W.i0_2) this.value);
            }
            // Any kind outside 0 to 2 casts value to WebView[] here.
            default: {
                return BooksReaderKt.highlightTtsSpan(this.left, this.right, (WebView[]) this.value);
            }
        }
    }
}
