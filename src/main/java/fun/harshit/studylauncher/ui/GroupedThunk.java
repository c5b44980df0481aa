/*
 * Holds six Object slots plus a kind and, when invoke() runs with no arguments, casts the slots
 * back and passes them to one of fourteen handlers, kinds 0 to 13, returning the handler's result.
 * A slot's type depends on kind: slotH is a Sel for kinds 0 and 1, a W.i0_2 for kind 9 and a
 * DsSnack for kind 13. Nine constructors fix their kind; the two that take kind as a parameter are
 * the only way to build kinds 0, 3, 4, 7 and 8. In every constructor the parameter order equals
 * the order in which invoke() hands the slots to that kind's handler.
 */
package fun.harshit.studylauncher.ui;

import J4.s_2;

import W.f0_2;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.core.ds.InWindowUndo;
import fun.harshit.studylauncher.data.Anno;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.Spec;
import fun.harshit.studylauncher.data.SrvInd;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class GroupedThunk implements W4.a_2 {
    // Selects which call invoke() makes; each constructor fills the slots that call reads.
    public final int kind;
    /**
     * Slot letters carry no fixed meaning; the case for a kind in invoke() shows which type each
     * slot must hold.
     */
    public final Object slotK;
    public final Object slotM;
    public final Object slotN;
    public final Object slotJ;
    public final Object slotH;
    public final Object slotL;

    /**
     * Kind 12: the six values reach addHolding in this parameter order, K, M, N, J, H, L, not in
     * slot-letter order.
     */
    public GroupedThunk(W.i0_2 slotK, W.i0_2 slotM, W.i0_2 slotN, W.i0_2 slotJ, W.i0_2 slotH, W.i0_2 slotL) {
        this.kind = 12;
        this.slotK = slotK;
        this.slotM = slotM;
        this.slotN = slotN;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotL = slotL;
    }

    public GroupedThunk(W.i0_2 slotK, h5.A_2 slotJ, W.i0_2 slotM, W.i0_2 slotN, DsSnack slotH, W4.c_2 slotL) {
        this.kind = 13;
        this.slotK = slotK;
        this.slotJ = slotJ;
        this.slotM = slotM;
        this.slotN = slotN;
        this.slotH = slotH;
        this.slotL = slotL;
    }

    public GroupedThunk(DsSnack slotJ, W.i0_2 slotK, W.i0_2 slotM, W.i0_2 slotN, W.i0_2 slotH, W.i0_2 slotL) {
        this.kind = 9;
        this.slotJ = slotJ;
        this.slotK = slotK;
        this.slotM = slotM;
        this.slotN = slotN;
        this.slotH = slotH;
        this.slotL = slotL;
    }

    public GroupedThunk(LocalBook slotJ, Anno slotH, W.i0_2 slotK, f0_2 slotL, W.i0_2 slotM, W.i0_2 slotN) {
        this.kind = 10;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotK = slotK;
        this.slotL = slotL;
        this.slotM = slotM;
        this.slotN = slotN;
    }

    /**
     * Kind 2 is the only fixed-kind constructor that stores Strings, three of them in slotL, slotM
     * and slotN.
     */
    public GroupedThunk(Store slotJ, s_2 slotH, String slotL, String slotM, String slotN, W.i0_2 slotK) {
        this.kind = 2;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotL = slotL;
        this.slotM = slotM;
        this.slotN = slotN;
        this.slotK = slotK;
    }

    public GroupedThunk(g0.u_2 slotJ, InWindowUndo slotH, NDef slotL, GNode slotN, W.i0_2 slotK, W.i0_2 slotM) {
        this.kind = 5;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotL = slotL;
        this.slotN = slotN;
        this.slotK = slotK;
        this.slotM = slotM;
    }

    public GroupedThunk(g0.u_2 slotJ, String slotH, W.i0_2 slotK, W.i0_2 slotM, W.i0_2 slotN, W.i0_2 slotL) {
        this.kind = 6;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotK = slotK;
        this.slotM = slotM;
        this.slotN = slotN;
        this.slotL = slotL;
    }

    /**
     * Kind comes from the caller; this slot order, J, H, L, K, M, N, fits the argument order of
     * kinds 0, 7 and 8.
     */
    public GroupedThunk(Object slotJ, Object slotH, Object slotL, Object slotK, Object slotM, Object slotN, int kind) {
        this.kind = kind;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotL = slotL;
        this.slotK = slotK;
        this.slotM = slotM;
        this.slotN = slotN;
    }

    /**
     * Kind comes from the caller; the types and order fit kinds 3 and 4, whose handlers take a
     * List, an item, a W4.c_2 and an f0_2, then two W.i0_2 values.
     */
    public GroupedThunk(List slotJ, Object slotH, W4.c_2 slotN, f0_2 slotL, W.i0_2 slotK, W.i0_2 slotM, int kind) {
        this.kind = kind;
        this.slotJ = slotJ;
        this.slotH = slotH;
        this.slotN = slotN;
        this.slotL = slotL;
        this.slotK = slotK;
        this.slotM = slotM;
    }

    public GroupedThunk(n5.c_2 slotJ, W.i0_2 slotK, W4.a_2 slotH, W.i0_2 slotM, W.i0_2 slotN, W.i0_2 slotL) {
        this.kind = 11;
        this.slotJ = slotJ;
        this.slotK = slotK;
        this.slotH = slotH;
        this.slotM = slotM;
        this.slotN = slotN;
        this.slotL = slotL;
    }

    public GroupedThunk(z.v_2 slotL, Context slotM, Sel slotH, LocalBook slotJ, W.i0_2 slotK, WebView[] slotN) {
        this.kind = 1;
        this.slotL = slotL;
        this.slotM = slotM;
        this.slotH = slotH;
        this.slotJ = slotJ;
        this.slotK = slotK;
        this.slotN = slotN;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 and 10 share a layout except that slotH is a Sel here and an Anno there, and
            // the f0_2 in slotL goes third here but fourth for kind 10.
            case 0: {
                Sel sel = (Sel) this.slotH;
                f0_2 intState = (f0_2) this.slotL;
                W.i0_2 state = (W.i0_2) this.slotK;
                return BooksReaderKt.onSelectionAction((LocalBook) this.slotJ, sel, intState, state, (W.i0_2) this.slotM, (W.i0_2) this.slotN);
            }
            case 1: {
                Sel sel = (Sel) this.slotH;
                LocalBook book = (LocalBook) this.slotJ;
                return BooksReaderKt$PagedBody$18$1.shareSelection((z.v_2) this.slotL, (Context) this.slotM, sel, book, (W.i0_2) this.slotK, (WebView[]) this.slotN);
            }
            case 2: {
                s_2 point = (s_2) this.slotH;
                String first = (String) this.slotL;
                String second = (String) this.slotM;
                return GesturesPageKt$GesturesPage$2.restoreGestures((Store) this.slotJ, point, first, second, (String) this.slotN, (W.i0_2) this.slotK);
            }
            // Kinds 3 and 4 differ only in slotH's type, SrvInd or Spec, and in which handler
            // receives it.
            case 3: {
                SrvInd indicator = (SrvInd) this.slotH;
                W4.c_2 callback = (W4.c_2) this.slotN;
                f0_2 intState = (f0_2) this.slotL;
                return MarketsKt$IndicatorManager$2$1.onServerIndicatorClick((List) this.slotJ, indicator, callback, intState, (W.i0_2) this.slotK, (W.i0_2) this.slotM);
            }
            case 4: {
                Spec spec = (Spec) this.slotH;
                W4.c_2 callback = (W4.c_2) this.slotN;
                f0_2 intState = (f0_2) this.slotL;
                return MarketsKt$IndicatorManager$2$1.onSpecClick((List) this.slotJ, spec, callback, intState, (W.i0_2) this.slotK, (W.i0_2) this.slotM);
            }
            case 5: {
                NDef def = (NDef) this.slotL;
                GNode node = (GNode) this.slotN;
                return StrategyBuilderKt$StrategyBuilder$1$1$3$10.deleteBlock((g0.u_2) this.slotJ, (InWindowUndo) this.slotH, def, node, (W.i0_2) this.slotK, (W.i0_2) this.slotM);
            }
            case 6: {
                W.i0_2 stateK = (W.i0_2) this.slotK;
                W.i0_2 stateM = (W.i0_2) this.slotM;
                return StrategyBuilderKt$StrategyBuilder$1$1$3$3.loadStarter((g0.u_2) this.slotJ, (String) this.slotH, stateK, stateM, (W.i0_2) this.slotN, (W.i0_2) this.slotL);
            }
            // Kinds 7 and 8 both carry a g0.u_2 and a ChatState, in slotJ and slotL for kind 7 but
            // in slotH and slotJ for kind 8.
            case 7: {
                ChatState chatState = (ChatState) this.slotL;
                Z.d_2 list = (Z.d_2) this.slotK;
                return AgentUiKt.restoreChat((g0.u_2) this.slotJ, (a0.c_2) this.slotH, chatState, list, (List) this.slotM, (String) this.slotN);
            }
            case 8: {
                Context context = (Context) this.slotL;
                h5.A_2 scope = (h5.A_2) this.slotK;
                return AgentUiKt.onSendClick((ChatState) this.slotJ, (g0.u_2) this.slotH, context, scope, (List) this.slotM, (W4.c_2) this.slotN);
            }
            case 9: {
                W.i0_2 stateM = (W.i0_2) this.slotM;
                W.i0_2 stateN = (W.i0_2) this.slotN;
                return BacktestUiKt.runBacktest((DsSnack) this.slotJ, (W.i0_2) this.slotK, stateM, stateN, (W.i0_2) this.slotH, (W.i0_2) this.slotL);
            }
            case 10: {
                Anno anno = (Anno) this.slotH;
                W.i0_2 state = (W.i0_2) this.slotK;
                f0_2 intState = (f0_2) this.slotL;
                return BooksReaderKt.onAnnotationAction((LocalBook) this.slotJ, anno, state, intState, (W.i0_2) this.slotM, (W.i0_2) this.slotN);
            }
            case 11: {
                n5.c_2 source = (n5.c_2) this.slotJ;
                W4.a_2 action = (W4.a_2) this.slotH;
                W.i0_2 stateM = (W.i0_2) this.slotM;
                return ForYouKt.onFeedPrefsSave(source, (W.i0_2) this.slotK, action, stateM, (W.i0_2) this.slotN, (W.i0_2) this.slotL);
            }
            case 12: {
                W.i0_2 stateN = (W.i0_2) this.slotN;
                W.i0_2 stateJ = (W.i0_2) this.slotJ;
                return MarketBoardsKt.addHolding((W.i0_2) this.slotK, (W.i0_2) this.slotM, stateN, stateJ, (W.i0_2) this.slotH, (W.i0_2) this.slotL);
            }
            // Kind 13 and any value outside 0 to 12 land here, so a non-null slot of another type
            // makes one of these casts throw ClassCastException.
            default: {
                W.i0_2 stateM = (W.i0_2) this.slotM;
                W.i0_2 stateN = (W.i0_2) this.slotN;
                return YouTubeUiKt.libraryCardAction((W.i0_2) this.slotK, (h5.A_2) this.slotJ, stateM, stateN, (DsSnack) this.slotH, (W4.c_2) this.slotL);
            }
        }
    }
}
