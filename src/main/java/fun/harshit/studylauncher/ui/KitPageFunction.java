/*
 * Binds two Strings, an i0.q_2 and two ints so invoke(composer, changed) can call
 * KitKt.sectionTitleEntry for selector 0, or YouTubeUiKt.thumbnail for any other selector.
 * composer is cast to W.o_2 and changed is unboxed from Integer. Both targets take the same
 * parameter list in the same order, so one set of fields serves either call.
 */
package fun.harshit.studylauncher.ui;

public final class KitPageFunction implements W4.e_2 {
    // picks the call made by invoke()
    public final int selector;
    public final String title;
    public final String subtitle;
    public final i0.q_2 modifier;
    public final int count;
    public final int delayMs;

    public KitPageFunction(String title, String subtitle, i0.q_2 modifier, int count, int delayMs, int selector) {
        this.selector = selector;
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.count = count;
        this.delayMs = delayMs;
    }

    @Override // W4.e_2
    public final Object invoke(Object composer, Object changed) {
        switch (this.selector) {
            case 0:
                return KitKt.sectionTitleEntry(this.title, this.subtitle, this.modifier, this.count, this.delayMs, (W.o_2) composer, ((Integer) changed).intValue());
            default:
                return YouTubeUiKt.thumbnail(this.title, this.subtitle, this.modifier, this.count, this.delayMs, (W.o_2) composer, ((Integer) changed).intValue());
        }
    }
}
