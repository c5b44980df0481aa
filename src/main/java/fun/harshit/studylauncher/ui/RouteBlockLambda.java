/*
 * Routes one argument to a list-building or bookmark call chosen by kind, reading the five Object
 * fields differently for each kind. Three typed constructors fix kind at 1, 3 or 4 and put each
 * value in the field that branch reads. The general constructor takes any kind and is the only way
 * to reach kind 0, kind 2 or the default. Most branches take an A.y_2 item and pass it last, while
 * kind 0 takes a B.C_2 and kind 2 a String.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.Store;

import java.util.ArrayList;
import java.util.List;

public final class RouteBlockLambda implements W4.c_2 {
    public final int kind;
    /**
     * The field names do not fit every branch. In the default branch, store holds a W4.e_2,
     * onAction an n5.c_2, onSelect a DsSnack and focus a Context. In kind 2, items is a LocalBook
     * and store a DsSnack.
     */
    public final Object items;
    public final Object store;
    public final Object onAction;
    public final Object onSelect;
    public final Object focus;

    /**
     * Arguments land in items, store, onAction, onSelect and focus, in that order, followed by
     * kind. No types are checked until invoke casts them.
     */
    public RouteBlockLambda(Object object, Object object2, Object object3, Object object4, Object object5, int n) {
        this.kind = n;
        this.items = object;
        this.store = object2;
        this.onAction = object3;
        this.onSelect = object4;
        this.focus = object5;
    }

    /**
     * Sets kind 1 for searchResultItems. onAction holds the one-argument W4.c_2 and onSelect the
     * no-argument W4.a_2, matching that branch's casts.
     */
    public RouteBlockLambda(ArrayList arrayList, W4.c_2 oneArgFunction, W4.a_2 noArgFunction, FocusState focusState, Store store) {
        this.kind = 1;
        this.items = arrayList;
        this.onAction = oneArgFunction;
        this.onSelect = noArgFunction;
        this.focus = focusState;
        this.store = store;
    }

    /**
     * Sets kind 4 for buildAppItems. The parameter order differs from the field order: store is
     * the third argument here.
     */
    public RouteBlockLambda(List list, FocusState focusState, Store store, W4.c_2 oneArgFunction, W4.c_2 oneArgFunction2) {
        this.kind = 4;
        this.items = list;
        this.focus = focusState;
        this.store = store;
        this.onAction = oneArgFunction;
        this.onSelect = oneArgFunction2;
    }

    /**
     * Sets kind 3 for bookGroupSection. The second list goes into store and the W.i0_2 into focus.
     */
    public RouteBlockLambda(List list, List list2, W4.c_2 oneArgFunction, W.i0_2 mutableState, W4.c_2 oneArgFunction2) {
        this.kind = 3;
        this.items = list;
        this.store = list2;
        this.onAction = oneArgFunction;
        this.focus = mutableState;
        this.onSelect = oneArgFunction2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                // Reached by any kind other than 0 to 4. The callee receives the fields in
                // declaration order, items through focus, and then the item.
                A.y_2 item = (A.y_2)object;
                List list = (List)this.items;
                n5.c_2 handler2 = (n5.c_2)this.onAction;
                DsSnack dsSnack = (DsSnack)this.onSelect;
                return MediaUiKt.continueRowContent(list, (W4.e_2)this.store, handler2, dsSnack, (Context)this.focus, item);
            }
            case 4: {
                A.y_2 item = (A.y_2)object;
                Store store = (Store)this.store;
                W4.c_2 oneArgFunction = (W4.c_2)this.onAction;
                return LauncherKt.buildAppItems((List)this.items, (FocusState)this.focus, store, oneArgFunction, (W4.c_2)this.onSelect, item);
            }
            case 3: {
                A.y_2 item = (A.y_2)object;
                W4.c_2 oneArgFunction = (W4.c_2)this.onAction;
                W.i0_2 mutableState = (W.i0_2)this.focus;
                return BooksUiKt.bookGroupSection((List)this.items, (List)this.store, oneArgFunction, mutableState, (W4.c_2)this.onSelect, item);
            }
            case 2: {
                String string = (String)object;
                f0_2 intStateRef = (f0_2)this.onAction;
                f0_2 intStateRef2 = (f0_2)this.onSelect;
                // Kind 2 takes a String instead of an item. It passes two f0_2 values, taken from
                // onAction and onSelect.
                return BooksReaderKt.toggleBookmark((LocalBook)this.items, (DsSnack)this.store, intStateRef, intStateRef2, (W.i0_2)this.focus, string);
            }
            case 1: {
                A.y_2 item = (A.y_2)object;
                // Cast to ArrayList, not List, so a call to the general constructor with kind 1
                // must supply an ArrayList.
                ArrayList arrayList = (ArrayList)this.items;
                W4.a_2 noArgFunction = (W4.a_2)this.onSelect;
                FocusState focusState = (FocusState)this.focus;
                return SearchKt$SearchResults$3$1$1.searchResultItems(arrayList, (W4.c_2)this.onAction, noArgFunction, focusState, (Store)this.store, item);
            }
            // Kind 0 leaves the switch and builds the hidden app grid below from a B.C_2 argument.
            case 0: 
        }
        B.C_2 dispatchItem = (B.C_2)object;
        W4.c_2 oneArgFunction = (W4.c_2)this.onAction;
        W4.c_2 oneArgFunction2 = (W4.c_2)this.onSelect;
        return DrawerKt$AppDrawer$8.buildHiddenAppGrid((List)this.items, (Store)this.store, oneArgFunction, oneArgFunction2, (W.i0_2)this.focus, dispatchItem);
    }
}
