/*
 * A one-argument invoke served by three constructors, each fixing kind to 0, 1 or 2 and packing
 * differently typed values into the same Object fields. invoke casts those fields back to the
 * types its constructor took and appends the argument. Kind 0 calls
 * MarketsKt$ChartPanel$4.onSymbolChange and kind 1 calls QuickJumpKt.onQueryChange, both with a
 * String. Any other kind calls QuickJumpKt.onSearchAction with an A.y_2.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;
import W.i0_2;
import W4.a_2;
import W4.c_2;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class QuickJumpFunction implements c_2 {

    public final int kind;
    public final Store repo;
    public final String location;
    public final i0_2 state;
    /**
     * These four fields are typed Object because each constructor stores different types in them,
     * so what each one holds depends on kind.
     */
    public final Object message;
    public final Object target;
    public final Object option;
    public final Object scope;

    public QuickJumpFunction(Store repo, String location, i0_2 state, i0_2 message, i0_2 target, f0_2 option, f0_2 scope) {
        // For kind 0, message and target hold i0_2 values and option and scope hold f0_2 values,
        // which case 0 casts back in that order.
        this.kind = 0;
        this.repo = repo;
        this.location = location;
        this.state = state;
        this.message = message;
        this.target = target;
        this.option = option;
        this.scope = scope;
    }

    public QuickJumpFunction(String location, Context context, DsSnack snack, JumpItem itemList, i0_2 state, a_2 action, Store repo) {
        this.kind = 1;
        this.location = location;
        // For kind 1, message holds the Context, target the DsSnack, option the JumpItem and scope
        // the a_2 action.
        this.message = context;
        this.target = snack;
        this.option = itemList;
        this.state = state;
        this.scope = action;
        this.repo = repo;
    }

    public QuickJumpFunction(String location, List routines, i0_2 managerState, Store repo, a_2 onSyncComplete, FocusState focusState, List searchIndex) {
        this.kind = 2;
        this.location = location;
        // For kind 2 the parameter names do not match the fields: message gets the routines list,
        // target the onSyncComplete callback, option the FocusState and scope the search index
        // list.
        this.message = routines;
        this.state = managerState;
        this.repo = repo;
        this.target = onSyncComplete;
        this.option = focusState;
        this.scope = searchIndex;
    }

    @Override
    public final Object invoke(Object arg) {
        String result;
        switch (this.kind) {
            case 0:
                result = (String) arg;
                return MarketsKt$ChartPanel$4.onSymbolChange(this.repo, this.location, this.state, (i0_2) this.message,
                        (i0_2) this.target, (f0_2) this.option, (f0_2) this.scope, result);
            case 1:
                result = (String) arg;
                return QuickJumpKt.onQueryChange(this.location, (Context) this.message, (DsSnack) this.target,
                        (JumpItem) this.option, this.state, (a_2) this.scope, this.repo, result);
            // Only the third constructor sets kind to 2, and the others set 0 or 1, so through
            // these constructors this branch always means kind 2.
            default:
                return QuickJumpKt.onSearchAction(this.location, (List) this.message, this.state, this.repo,
                        (a_2) this.target, (FocusState) this.option, (List) this.scope, (A.y_2) arg);
        }
    }
}
