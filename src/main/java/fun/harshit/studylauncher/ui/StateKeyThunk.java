/*
 * Defers a key-based selection until invoke(). The constructor records a selector, two W.i0_2
 * values and a String key, and invoke() passes (first, second, key) to one of three handlers and
 * returns what that handler returns.
 */
package fun.harshit.studylauncher.ui;

// No-argument callback capturing two state holders and a String key:
//
//   0 → StrategyBuilderKt$StrategyBuilder$1$1$3$11$1.selectCategory(first, second, key)
//   1 → ThemeEditorKt$ThemeEditor$1$1$3.selectSavedTheme(first, second, key)
//   other → BooksReaderKt.applyPageText(first, second, key)
public final class StateKeyThunk implements W4.a_2 {
    public final int selector;
    public final String key;
    public final W.i0_2 first;
    public final W.i0_2 second;

    /**
     * Parameters arrive as (selector, first, second, key), and every handler takes the key last.
     * The order of the field assignments below has no effect.
     */
    public StateKeyThunk(int selector,
                         W.i0_2 first,
                         W.i0_2 second,
                         String key) {
        this.selector = selector;
        this.key = key;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0:
                return StrategyBuilderKt$StrategyBuilder$1$1$3$11$1
                        .selectCategory(first, second, key);
            case 1:
                return ThemeEditorKt$ThemeEditor$1$1$3.selectSavedTheme(
                        first, second, key);
            default:
                return BooksReaderKt.applyPageText(first, second, key);
        }
    }
}
