/*
 * No-argument callback that passes a stored index and MutableState to one of two select functions:
 * the BookDetail one for kind 0 and the RuleBuilder one for any other kind.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class RuleDetailThunk implements Function0 {
    public final int kind;
    public final int index;
    public final MutableState state;

    /**
     * The first int is the index and the second is the kind.
     */
    public RuleDetailThunk(int i, int i2, MutableState mutableState) {
        this.kind = i2;
        this.index = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return BooksUiKt$BookDetail$2$2.select(index, state);
            default: return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3.select(index, state);
        }
    }
}
