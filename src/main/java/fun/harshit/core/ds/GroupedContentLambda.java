/*
 * Freezes the sixteen arguments of DsGroupedKt.groupRowLayout so the call can be made later with
 * only a composer and an integer. There is a single constructor and no mode. Every invoke
 * therefore goes to the same function, passing the fields in declaration order followed by the
 * cast composer and the unboxed integer.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class GroupedContentLambda implements W4.TwoArgFunction {
    public final Modifier theme;
    public final y.Holder source;
    public final boolean expanded;
    public final String title;
    public final String subtitle;
    public final W4.TwoArgFunction leading;
    public final String tag;
    /**
     * The only long among the captured values; it is forwarded without conversion, between tag and
     * trailing.
     */
    public final long duration;
    public final W4.TwoArgFunction trailing;
    public final boolean enabled;
    public final boolean selected;
    public final boolean visible;
    public final int paddingStart;
    public final int paddingEnd;
    public final int widthPx;
    public final int heightPx;

    public GroupedContentLambda(
        Modifier theme,
        y.Holder source,
        boolean expanded,
        String title,
        String subtitle,
        W4.TwoArgFunction leading,
        String tag,
        long duration,
        W4.TwoArgFunction trailing,
        boolean enabled,
        boolean selected,
        boolean visible,
        int paddingStart,
        int paddingEnd,
        int widthPx,
        int heightPx
    ) {
        this.theme = theme;
        this.source = source;
        this.expanded = expanded;
        this.title = title;
        this.subtitle = subtitle;
        this.leading = leading;
        this.tag = tag;
        this.duration = duration;
        this.trailing = trailing;
        this.enabled = enabled;
        this.selected = selected;
        this.visible = visible;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        // The forwarded values must match groupRowLayout's parameter list exactly. Swapping two
        // fields of the same type, such as enabled and selected or paddingStart and paddingEnd,
        // would still compile but would change the output.
        W.Composer composer = (W.Composer) composerArg;
        int intValue = (Integer) changedArg;
        return DsGroupedKt.groupRowLayout(this.theme, this.source, this.expanded, this.title, this.subtitle, this.leading, this.tag, this.duration, this.trailing, this.enabled, this.selected, this.visible, this.paddingStart, this.paddingEnd, this.widthPx, this.heightPx, composer, intValue);
    }
}
