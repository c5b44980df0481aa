/*
 * Captures seven values for one tile (an index, a TileSize, an H2Source, an H2Actions, an i0.q_2,
 * a W4.a_2 and a pageIndex) and replays them with the composer and Integer changed value given at
 * invoke time. Each of the six branches forwards the same nine arguments in the same order and
 * differs only in its target. Kinds 0–3 call Home2NestedKt helpers, kind 4 calls
 * recomposeMediaTile, and any kind above 4 or below 0 calls recomposeTile. A new target needs its
 * own case before default, because default already takes every unlisted kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.e_2;

public final class ParamsInvoker implements e_2 {
    public final int kind;
    public final int index;
    public final TileSize size;
    public final H2Source source;
    public final H2Actions actions;
    public final i0.q_2 sideCallback;
    public final W4.a_2 contentBuilder;
    public final int pageIndex;

    /**
     * index comes first, pageIndex second to last and kind last, and all three are int.
     * Transposing any of them still compiles and can send the call to a different tile helper or
     * give it the wrong page.
     */
    public ParamsInvoker(int index, TileSize size, H2Source source, H2Actions actions, i0.q_2 sideCallback, W4.a_2 contentBuilder, int pageIndex, int kind) {
        this.kind = kind;
        this.index = index;
        this.size = size;
        this.source = source;
        this.actions = actions;
        this.sideCallback = sideCallback;
        this.contentBuilder = contentBuilder;
        this.pageIndex = pageIndex;
    }

    /**
     * Each branch casts firstArg and unboxes secondArg itself, so a null secondArg throws
     * NullPointerException before any helper runs.
     */
    @Override public final Object invoke(Object firstArg, Object secondArg) {
        switch (kind) {
            case 0: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                W4.a_2 contentBuilder = this.contentBuilder;
                int pageIndex = this.pageIndex;
                return Home2NestedKt.restartLifeTile(this.index, this.size, this.source, this.actions, this.sideCallback, contentBuilder, pageIndex, composer, changed);
            }
            case 1: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                W4.a_2 contentBuilder = this.contentBuilder;
                int pageIndex = this.pageIndex;
                return Home2NestedKt.recomposeLifeTile(this.index, this.size, this.source, this.actions, this.sideCallback, contentBuilder, pageIndex, composer, changed);
            }
            case 2: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                W4.a_2 contentBuilder = this.contentBuilder;
                int pageIndex = this.pageIndex;
                // Kind 2 differs from kinds 0 and 1 only in calling rebuildMarketsTile; the
                // argument list is identical.
                return Home2NestedKt.rebuildMarketsTile(this.index, this.size, this.source, this.actions, this.sideCallback, contentBuilder, pageIndex, composer, changed);
            }
            case 3: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                W4.a_2 contentBuilder = this.contentBuilder;
                int pageIndex = this.pageIndex;
                return Home2NestedKt.rebuildNewsTile(this.index, this.size, this.source, this.actions, this.sideCallback, contentBuilder, pageIndex, composer, changed);
            }
            case 4: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                W4.a_2 contentBuilder = this.contentBuilder;
                int pageIndex = this.pageIndex;
                return Home2TilesKt.recomposeMediaTile(this.index, this.size, this.source, this.actions, this.sideCallback, contentBuilder, pageIndex, composer, changed);
            }
            default: {
                W.o_2 composer = (W.o_2) firstArg;
                int changed = (Integer) secondArg;
                W4.a_2 contentBuilder = this.contentBuilder;
                int pageIndex = this.pageIndex;
                return Home2TilesKt.recomposeTile(this.index, this.size, this.source, this.actions, this.sideCallback, contentBuilder, pageIndex, composer, changed);
            }
        }
    }
}
