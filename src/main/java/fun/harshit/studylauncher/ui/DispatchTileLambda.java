/*
 * Each constructor writes its arguments into Object slots named for the kind 3 watch tile, and the
 * other kinds reuse those names for labels, modifiers, colors and actions. On invoke, the branch
 * for kind casts the slots back and calls its composable with the captured flags, time and changed
 * values, then the composer and the unboxed Integer. The composable's return value is passed back
 * unchanged.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.ui.home2.Home2WatchKt;
import fun.harshit.studylauncher.ui.home2.TileSize;
import fun.harshit.studylauncher.ui.home2.WatchTileState;

import z.t_2;

/** Composable body that forwards its captured values to one of four composables, picked by {@code kind}. */
public final class DispatchTileLambda implements W4.e_2 {
    public final int kind;
    /**
     * Holds an action for kinds 1 and 2, a TileSize for kind 3 and a t_2 scope for kind 0.
     */
    public final Object tileSize;
    public final Object tileState;
    public final int flags;
    /**
     * Every constructor takes this value, and every branch passes it through unchanged.
     */
    public final long time;
    public final Object palette;
    public final Object onClick;
    public final int changed;
    public final Object onLongClick;

    /**
     * Kind 1 puts the modifier in onClick and the text style in onLongClick. The case 1 branch
     * reads them back in that order, after the value string.
     */
    public DispatchTileLambda(String label, W4.a_2 action, String value, i0.q_2 modifier, P0.W_2 textStyle, long time, int flags, int changed) {
        this.kind = 1;
        this.tileState = label;
        this.tileSize = action;
        this.palette = value;
        this.onClick = modifier;
        this.onLongClick = textStyle;
        this.time = time;
        this.flags = flags;
        this.changed = changed;
    }

    /**
     * Kind 2 stores the color in onLongClick and the action in tileSize.
     */
    public DispatchTileLambda(String title, String subtitle, long time, p0.B_2 color, W4.a_2 action, i0.q_2 modifier, int flags, int changed) {
        this.kind = 2;
        this.tileState = title;
        this.palette = subtitle;
        this.time = time;
        this.onLongClick = color;
        this.tileSize = action;
        this.onClick = modifier;
        this.flags = flags;
        this.changed = changed;
    }

    /**
     * Kind 3 is the layout the slot names fit, except that the modifier sits in palette.
     */
    public DispatchTileLambda(int flags, TileSize tileSize, WatchTileState tileState, long time, i0.q_2 modifier, W4.a_2 onClick, W4.a_2 onLongClick, int changed) {
        this.kind = 3;
        this.flags = flags;
        this.tileSize = tileSize;
        this.tileState = tileState;
        this.time = time;
        this.palette = modifier;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
    }

    /**
     * Kind 0 passes flags to the row as given, between the detail string taken from onClick and
     * time.
     */
    public DispatchTileLambda(t_2 scope, String title, String subtitle, String detail, int flags, long time, p0.B_2 color, int changed) {
        this.kind = 0;
        this.tileSize = scope;
        this.tileState = title;
        this.palette = subtitle;
        this.onClick = detail;
        this.flags = flags;
        this.time = time;
        this.onLongClick = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        switch (kind) {
            // Reached by kind 3 and by any kind without its own case.
            default: {
                W.o_2 composer = (W.o_2) composerArg;
                int changedValue = (Integer) changedArg;
                W4.a_2 onLongClick = (W4.a_2) this.onLongClick;
                int changed = this.changed;
                return Home2WatchKt.watchTile(this.flags, (TileSize) this.tileSize, (WatchTileState) this.tileState, this.time, (i0.q_2) this.palette, (W4.a_2) this.onClick, onLongClick, changed, composer, changedValue);
            }
            case 2: {
                W.o_2 composer = (W.o_2) composerArg;
                int changedValue = (Integer) changedArg;
                int flags = this.flags;
                int changed = this.changed;
                return KitKt.kitChip((String) this.tileState, (String) this.palette, this.time, (p0.B_2) this.onLongClick, (W4.a_2) this.tileSize, (i0.q_2) this.onClick, flags, changed, composer, changedValue);
            }
            case 1: {
                W.o_2 composer = (W.o_2) composerArg;
                int changedValue = (Integer) changedArg;
                int flags = this.flags;
                int changed = this.changed;
                return ChartControlsKt.chartControlButton((String) this.tileState, (W4.a_2) this.tileSize, (String) this.palette, (i0.q_2) this.onClick, (P0.W_2) this.onLongClick, this.time, flags, changed, composer, changedValue);
            }
            case 0: {
                W.o_2 composer = (W.o_2) composerArg;
                int changedValue = (Integer) changedArg;
                p0.B_2 color = (p0.B_2) this.onLongClick;
                int changed = this.changed;
                return BooksPagedKt.pagedInfoRow((t_2) this.tileSize, (String) this.tileState, (String) this.palette, (String) this.onClick, this.flags, this.time, color, changed, composer, changedValue);
            }
        }
    }
}
