/*
 * Holds one List and, on invoke, passes it with the single argument to a call chosen by kind. The
 * argument is cast differently in each branch: an Integer for kinds 0 and 1 and a String for kind
 * 2. It is an r0.f_2 for kind 3 (drawWeekBars), kind 4 (drawRadarGrid) and any other value
 * (vizRowBlock).
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class ListActionLambda implements W4.c_2 {
    public final int kind;
    public final List items;

    public ListActionLambda(List list, int n) {
        this.kind = n;
        this.items = list;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                r0.f_2 coroutineContinuation = (r0.f_2)object;
                return PlotVizAKt.vizRowBlock(this.items, coroutineContinuation);
            }
            case 4: {
                r0.f_2 coroutineContinuation = (r0.f_2)object;
                return ChartsKt.drawRadarGrid(this.items, coroutineContinuation);
            }
            case 3: {
                r0.f_2 coroutineContinuation = (r0.f_2)object;
                return SmartKt$ScreenTimeCard$4.drawWeekBars(this.items, coroutineContinuation);
            }
            case 2: {
                String string = (String)object;
                return PlotUiKt$PanelEditor$1.findSourceName(this.items, string);
            }
            case 1: {
                // The Integer stays boxed and is passed before the list, so a null is not unboxed
                // in this class.
                Integer n = (Integer)object;
                return HomeKt$HomeContent$14$2.indexOfTab(n, this.items);
            }
            // Kind 0 falls out of the switch to keyAt. Like indexOfTab, it takes the Integer first
            // and the list second, the reverse of the other branches.
            case 0: 
        }
        Integer n = (Integer)object;
        return DrawerKt$PinnedRow$2.keyAt(n, this.items);
    }
}
