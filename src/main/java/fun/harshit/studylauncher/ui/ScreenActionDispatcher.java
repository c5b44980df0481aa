/*
 * Routes one argument to one of seven screen handlers, each needing six captured values of
 * different types. Six untyped slots plus a typed state field hold those values. The constructor
 * that built an instance sets kind and decides which slot holds which value, and invoke casts each
 * slot back in the branch for that kind. Slot meaning is therefore per-kind: third holds an f0_2
 * in kind 4 but a PackageManager in kind 1. Kinds 2 and 5 have no dedicated constructor and are
 * built only through the general seven-argument one.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.jarvis.BrainCategory;
import fun.harshit.studylauncher.jarvis.ModelCatalog;
import fun.harshit.studylauncher.jarvis.ModelConfigApi;

import java.util.List;

public final class ScreenActionDispatcher implements W4.c_2 {
    public final int kind;
    /**
     * The per-kind constructors fill the slots in differing orders, so read the matching case in
     * invoke before reusing a slot.
     */
    public final Object third;
    public final Object first;
    public final Object second;
    public final Object fourth;
    public final W.i0_2 state;
    public final Object fifth;

    /**
     * Kind 4 puts the f0_2 reference in third and the AppWidgetManager in first, and case 4 passes
     * third ahead of first to onBindResult.
     */
    public ScreenActionDispatcher(f0_2 intStateRef, AppWidgetManager appWidgetManager, e.h_2 launcher, Store store, W.i0_2 mutableState, AppWidgetHost appWidgetHost) {
        this.kind = 4;
        this.third = intStateRef;
        this.first = appWidgetManager;
        this.second = launcher;
        this.fourth = store;
        this.state = mutableState;
        this.fifth = appWidgetHost;
    }

    /**
     * Kind 1 keeps the context in fifth and the config in second, and case 1 reads them back from
     * those slots to call pickerItems.
     */
    public ScreenActionDispatcher(W.i0_2 mutableState, List list, Context context, PackageManager packageManager, W4.c_2 oneArgFunction, g0.u_2 config) {
        this.kind = 1;
        this.first = list;
        this.second = config;
        this.state = mutableState;
        this.third = packageManager;
        this.fourth = oneArgFunction;
        this.fifth = context;
    }

    /**
     * Kind 3 puts the handler in third, secondState in fourth and api in fifth, so case 3 passes
     * fifth before fourth.
     */
    public ScreenActionDispatcher(BrainCategory brainCategory, ModelCatalog modelCatalog, W.i0_2 mutableState, n5.c_2 handler, ModelConfigApi api, W.i0_2 secondState) {
        this.kind = 3;
        this.first = brainCategory;
        this.second = modelCatalog;
        this.state = mutableState;
        this.third = handler;
        this.fifth = api;
        this.fourth = secondState;
    }

    /**
     * Kind 0 fills first through fifth in parameter order, one to one.
     */
    public ScreenActionDispatcher(Sel sel, LocalBook localBook, f0_2 intStateRef, W.i0_2 mutableState, W.i0_2 secondState, WebView[] webViewArr) {
        this.kind = 0;
        this.first = sel;
        this.second = localBook;
        this.third = intStateRef;
        this.state = mutableState;
        this.fourth = secondState;
        this.fifth = webViewArr;
    }

    /**
     * Kind 6 stores the float state in second and the DsSnack in third, and the default branch
     * reads them back from those slots.
     */
    public ScreenActionDispatcher(YtPlayerCtl ytPlayerCtl, W.i0_2 mutableState, W.i0_2 secondState, W.e0_2 floatState, DsSnack dsSnack, W.i0_2 thirdState) {
        this.kind = 6;
        this.first = ytPlayerCtl;
        this.state = mutableState;
        this.fourth = secondState;
        this.second = floatState;
        this.third = dsSnack;
        this.fifth = thirdState;
    }

    /**
     * Stores the slots in parameter order and takes kind explicitly, which is the only way to
     * build kinds 2 and 5. Its fifth is typed W.e0_2, which matches how cases 2 and 5 cast that
     * slot.
     */
    public ScreenActionDispatcher(Object first, Object second, Object third, Object fourth, W.e0_2 fifth, W.i0_2 state, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                int intValue = (Integer) obj;
                return BooksReaderKt$PagedBody$18$1.onPageChanged((Sel) this.first, (LocalBook) this.second, (f0_2) this.third, this.state, (W.i0_2) this.fourth, (WebView[]) this.fifth, intValue);
            }
            case 1: {
                A.y_2 item = (A.y_2) obj;
                return WidgetsKt$WidgetPicker$1.pickerItems((List) this.first, (g0.u_2) this.second, this.state, (PackageManager) this.third, (W4.c_2) this.fourth, (Context) this.fifth, item);
            }
            case 2: {
                r0.f_2 scope = (r0.f_2) obj;
                return CompanionSceneKt.drawBakeLayer((p0.X_2) this.first, (CsSim) this.second, (CsGeo) this.third, (CsFx) this.fourth, (W.e0_2) this.fifth, this.state, scope);
            }
            case 3: {
                String str = (String) obj;
                return JarvisSettingsKt.selectModel((BrainCategory) this.first, (ModelCatalog) this.second, this.state, (n5.c_2) this.third, (ModelConfigApi) this.fifth, (W.i0_2) this.fourth, str);
            }
            case 4: {
                g.b_2 result = (g.b_2) obj;
                return WidgetsKt.onBindResult((f0_2) this.third, (AppWidgetManager) this.first, (e.h_2) this.second, (Store) this.fourth, this.state, (AppWidgetHost) this.fifth, result);
            }
            case 5: {
                int intValue = (Integer) obj;
                // Kind 5 casts second to DsSnack and third and fourth to W.o1, unlike kind 6,
                // which keeps the DsSnack in third. A caller of the general constructor must place
                // values to suit this branch.
                return YouTubeUiKt.playerScreenWithSnack((YtPlayerCtl) this.first, (DsSnack) this.second, (W.o1) this.third, (W.o1) this.fourth, (W.e0_2) this.fifth, this.state, intValue);
            }
            // Only the kind 6 constructor targets this branch, but any unmatched kind, including
            // values above 6, also reaches it and its casts.
            default: {
                W.J_2 scope = (W.J_2) obj;
                return YouTubeUiKt.playerScreenLayout((YtPlayerCtl) this.first, this.state, (W.i0_2) this.fourth, (W.e0_2) this.second, (DsSnack) this.third, (W.i0_2) this.fifth, scope);
            }
        }
    }
}
