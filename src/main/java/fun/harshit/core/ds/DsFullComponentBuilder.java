/*
 * Holds the twenty-six arguments of a single dsTextField call and replays them when invoke runs,
 * appending the o_2 and unboxed int supplied by the caller. There is no variant: every invoke
 * makes the same call with the same captured values, so changing what the field shows means
 * building a new instance.
 */
package fun.harshit.core.ds;

import W.o_2;

import W4.c_2;
import W4.e_2;

import H.h0_2;
import H.j0_2;

import i0.q_2;

import p0.v0_2;

import V0.S_2;

public final class DsFullComponentBuilder implements e_2 {
    public final String title;
    public final c_2 callback;
    public final q_2 style;
    public final String subtitle;
    public final String leadingText;
    public final String trailingText;
    public final e_2 leadingContent;
    public final e_2 trailingContent;
    public final boolean enabled;
    /**
     * width, height, paddingStart, paddingEnd, sizeA and sizeB are passed through as given, and
     * nothing here checks their range.
     */
    public final int width;
    public final int height;
    public final j0_2 colors;
    public final h0_2 shape;
    public final S_2 shapeStyle;
    public final boolean checked;
    public final boolean expanded;
    public final boolean visible;
    public final String tag;
    public final boolean selected;
    public final boolean focused;
    public final boolean pressed;
    public final v0_2 textStyle;
    public final int paddingStart;
    public final int paddingEnd;
    public final int sizeA;
    public final int sizeB;

    /**
     * Parameters are stored in declaration order, and invoke passes them to dsTextField in that
     * same order. The order has to stay aligned with that call, because many neighbouring slots
     * share a type (several Strings, booleans and ints), so a swap would still compile.
     */
    public DsFullComponentBuilder(String title, c_2 callback, q_2 style, String subtitle, String leadingText, String trailingText, e_2 leadingContent, e_2 trailingContent, boolean enabled, int width, int height, j0_2 colors, h0_2 shape, S_2 shapeStyle, boolean checked, boolean expanded, boolean visible, String tag, boolean selected, boolean focused, boolean pressed, v0_2 textStyle, int paddingStart, int paddingEnd, int sizeA, int sizeB) {
        this.title = title;
        this.callback = callback;
        this.style = style;
        this.subtitle = subtitle;
        this.leadingText = leadingText;
        this.trailingText = trailingText;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
        this.colors = colors;
        this.shape = shape;
        this.shapeStyle = shapeStyle;
        this.checked = checked;
        this.expanded = expanded;
        this.visible = visible;
        this.tag = tag;
        this.selected = selected;
        this.focused = focused;
        this.pressed = pressed;
        this.textStyle = textStyle;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        o_2 composer = (o_2) composerObj;
        // The int conversion comes before the call, so a null or non-Integer second argument
        // throws before dsTextField is reached.
        int changed = (int) (Integer) changedObj;
        return DsComponentsKt.dsTextField(this.title, this.callback, this.style, this.subtitle, this.leadingText, this.trailingText, this.leadingContent, this.trailingContent, this.enabled, this.width, this.height, this.colors, this.shape, this.shapeStyle, this.checked, this.expanded, this.visible, this.tag, this.selected, this.focused, this.pressed, this.textStyle, this.paddingStart, this.paddingEnd, this.sizeA, this.sizeB, composer, changed);
    }
}
