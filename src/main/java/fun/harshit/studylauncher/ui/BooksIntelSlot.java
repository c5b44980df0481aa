package fun.harshit.studylauncher.ui;

// Composable slot that renders a two-text row from the books or intel screen, chosen by variant.
public final class BooksIntelSlot implements W4.e_2 {
    public final int variant;
    public final int flags;
    public final String text;
    public final String detail;

    public BooksIntelSlot(String text, String detail, int flags, int variant) {
        this.variant = variant;
        this.text = text;
        this.detail = detail;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both screens have a labelRow with the same arguments. Only 0 picks the books row, and
        // any other value picks the intel row.
        switch (variant) {
            case 0:
                return BooksUiKt.labelRow(text, detail, flags, (W.o_2) composer, (Integer) changed);
            default:
                return IntelUiKt.labelRow(text, detail, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
