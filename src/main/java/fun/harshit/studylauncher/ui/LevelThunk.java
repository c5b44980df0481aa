/*
 * Binds an int level and a one-argument block into a no-argument action. Invoke hands both to one
 * of four handlers in the market alerts, book reader, quick jump and tab bar code. Every branch
 * passes level first and block second.
 */
package fun.harshit.studylauncher.ui;

public final class LevelThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final W4.c_2 block;
    public final int level;

    public LevelThunk(int level, int index, W4.c_2 block) {
        this.index = index;
        this.block = block;
        this.level = level;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    W4.c_2 block = this.block;
                    return MarketAlertsKt$LinePicker$2.selectLine(level, block);
                }
            case 1:
                {
                    W4.c_2 block = this.block;
                    return BooksReaderKt.selectionBarAction(level, block);
                }
            case 2:
                {
                    W4.c_2 block = this.block;
                    return QuickJumpKt.quickJumpRow(level, block);
                }
            // Index 3 and any value outside 0 to 2 fall through to selectTab.
            default:
                {
                    W4.c_2 block = this.block;
                    return TabBarKt.selectTab(level, block);
                }
        }
    }
}
