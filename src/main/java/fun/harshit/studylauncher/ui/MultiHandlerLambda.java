/*
 * Serves twenty-seven single-argument handlers, kinds 0 to 25 plus a default for every other
 * value. Each branch casts the incoming argument and the three captured fields to the types its
 * handler needs, then returns the result of one static call. The captured fields are plain
 * Objects, so building an instance checks no types. A mismatch between kind and the stored values
 * shows up only as a ClassCastException when invoke runs. The branches differ in which field goes
 * into which argument slot, so read the branch before reusing a kind.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.Shizuku;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.ReaderDoc;
import fun.harshit.studylauncher.data.Store;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.JsonElement;

public final class MultiHandlerLambda implements W4.c_2 {
    public final int kind;
    /**
     * Its type depends on the branch: for example, a WebView array for kind 15, a Store for kinds
     * 4, 5 and 7, and a Context for kinds 20 and 25.
     */
    public final Object target;
    public final Object scope;
    public final Object extra;

    /**
     * Arguments arrive in the order kind, scope, target, extra, and scope must already be a
     * W.i0_2.
     */
    public MultiHandlerLambda(int n, W.i0_2 mutableState, Object object, Object object2) {
        this.kind = n;
        this.target = object;
        this.scope = mutableState;
        this.extra = object2;
    }

    /**
     * Here the order is target, extra, scope, kind. The second and third arguments land in extra
     * and scope, which is not the order of the other constructor.
     */
    public MultiHandlerLambda(Object object, Object object2, Object object3, int n) {
        this.kind = n;
        this.target = object;
        this.extra = object2;
        this.scope = object3;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                String string = (String)object;
                // Any kind not listed, including negative values, reaches this branch. An
                // unexpected kind is therefore treated as the title-field handler instead of being
                // rejected by the switch.
                return YouTubeUiKt.noteTitleField((W4.a_2)this.target, (W.i0_2)this.scope, (f0_2)this.extra, string);
            }
            case 25: {
                Map map = (Map)object;
                // The Map is passed last. The Context comes from target, the e.h_2 from extra and
                // the f0_2 from scope.
                return SmartKt.onLocationPermissionResult((Context)this.target, (e.h_2)this.extra, (f0_2)this.scope, map);
            }
            case 24: {
                W.J_2 effectScope = (W.J_2)object;
                return QuickKt.observeTorchMode((String)this.target, (W.i0_2)this.scope, (CameraManager)this.extra, effectScope);
            }
            case 23: {
                // Unboxing throws NullPointerException on a null argument. The Boolean and Integer
                // branches below behave the same way.
                float f = ((Float)object).floatValue();
                W.e0_2 floatState = (W.e0_2)this.extra;
                W.e0_2 floatState2 = (W.e0_2)this.scope;
                return PlotUiKt.seriesChart((W.e0_2)this.target, floatState, floatState2, f);
            }
            case 22: {
                PPanel pPanel = (PPanel)object;
                return PlotUiKt.plotHomeDash((PDash)this.target, (W.i0_2)this.scope, (W.i0_2)this.extra, pPanel);
            }
            case 21: {
                String string = (String)object;
                return MediaSpotifyUiKt.onQueryEntered((n5.c_2)this.target, (W.i0_2)this.scope, (W.i0_2)this.extra, string);
            }
            case 20: {
                Uri uri = (Uri)object;
                // The Uri is passed last. The Store is read from extra, while the W.i0_2 is read
                // from scope.
                return LauncherSettingsKt.writeBackupFile((Context)this.target, (Store)this.extra, (W.i0_2)this.scope, uri);
            }
            case 19: {
                N0.A_2 dialogState = (N0.A_2)object;
                return IntelUiKt.kpiSemantics((String)this.target, (String)this.extra, (String)this.scope, dialogState);
            }
            case 18: {
                A.y_2 item = (A.y_2)object;
                return IntelModelUiKt.addIntelSections((JsonElement)this.target, (IntelState)this.extra, (i0.q_2)this.scope, item);
            }
            case 17: {
                String string = (String)object;
                return DrawerKt.drawerItemAction((List)this.target, (W4.c_2)this.extra, (W.i0_2)this.scope, string);
            }
            case 16: {
                List list = (List)object;
                return BooksUiKt.bookListLayout((n5.c_2)this.target, (DsSnack)this.extra, (Context)this.scope, list);
            }
            case 15: {
                int n = (Integer)object;
                W4.a_2 noArgFunction = (W4.a_2)this.extra;
                W4.a_2 noArgFunction2 = (W4.a_2)this.scope;
                // The int scroll value is unboxed from the argument. The array is whichever one
                // the creator stored in target.
                return BooksReaderKt.applyWebViewScroll((WebView[])this.target, noArgFunction, noArgFunction2, n);
            }
            case 14: {
                // scope is cast to PDef before the argument is read. The call takes target, extra,
                // scope, then the text, like kind 13.
                PDef pDef = (PDef)this.scope;
                String string = (String)object;
                return StrategyBuilderKt$StrategyBuilder$1$1$3$10$1$5.setNumericParam((g0.u_2)this.target, (GNode)this.extra, pDef, string);
            }
            case 13: {
                String string = (String)object;
                return StrategyBuilderKt$StrategyBuilder$1$1$3$10$1$2.updateParam((g0.u_2)this.target, (GNode)this.extra, (String)this.scope, string);
            }
            case 12: {
                String string = (String)object;
                return StrategiesUiKt$TradesChartPanel$3.onSymbolPicked((W4.c_2)this.target, (String)this.extra, (W.i0_2)this.scope, string);
            }
            case 11: {
                // A null argument fails at this unboxing before the handler is reached.
                boolean bl = (Boolean)object;
                W.i0_2 mutableState = (W.i0_2)this.scope;
                W.i0_2 mutableState2 = (W.i0_2)this.extra;
                // This branch passes scope before extra, as do kinds 21, 22, 24 and the default.
                // The other branches pass extra first, so check the order when adding a branch.
                return ShizukuSettingsKt$ShizukuSettingsBody$4.onThemeToggled((Shizuku.State)this.target, mutableState, mutableState2, bl);
            }
            case 10: {
                A.y_2 item = (A.y_2)object;
                // The Set from scope is passed third and the list item last.
                return SettingsKt$AppPicker$2.buildAppItems((List)this.target, (W4.c_2)this.extra, (Set)this.scope, item);
            }
            case 9: {
                String string = (String)object;
                return PlotUiKt$PlotHome$2.setRange((PDash)this.target, (Store)this.extra, (W.i0_2)this.scope, string);
            }
            case 8: {
                boolean bl = (Boolean)object;
                Store store = (Store)this.extra;
                f0_2 intStateRef = (f0_2)this.scope;
                return PlotUiKt$PlotHome$2.foldAllPanels((PDash)this.target, store, intStateRef, bl);
            }
            case 7: {
                float f = ((Float)object).floatValue();
                String string = (String)this.extra;
                f0_2 intStateRef = (f0_2)this.scope;
                return MarketsKt$ChartPanel$4$8.zoomChart((Store)this.target, string, intStateRef, f);
            }
            case 6: {
                boolean bl = (Boolean)object;
                JsonElement jsonElement = (JsonElement)this.extra;
                f0_2 intStateRef = (f0_2)this.scope;
                return MarketAlertsKt$MarketAlertsDialog$5$1$2.launchSetAlertEnabled((h5.A_2)this.target, jsonElement, intStateRef, bl);
            }
            case 5: {
                boolean bl = (Boolean)object;
                Context context = (Context)this.extra;
                e.h_2 configProvider = (e.h_2)this.scope;
                return LauncherSettingsKt$LauncherSettings$8.toggleAgendaSwitch((Store)this.target, context, configProvider, bl);
            }
            case 4: {
                boolean bl = (Boolean)object;
                String string = (String)this.extra;
                AppInfo appInfo = (AppInfo)this.scope;
                return LauncherKt$LauncherRootInner$29$3.toggleFolderMembership((Store)this.target, string, appInfo, bl);
            }
            case 3: {
                int n = (Integer)object;
                f0_2 intStateRef = (f0_2)this.extra;
                W.i0_2 mutableState = (W.i0_2)this.scope;
                return LauncherKt$LauncherRootInner$22$8$10$2.onAgentTabChanged((f0_2)this.target, intStateRef, mutableState, n);
            }
            case 2: {
                // The local named scope shadows the field. The call still reads the field
                // explicitly through this.scope.
                o0.e_2 scope = (o0.e_2)object;
                return HomeKt$Panel$3$2$1.onMenuLongPress((View)this.target, (W.o1)this.extra, (W.i0_2)this.scope, scope);
            }
            case 1: {
                BookWebView bookWebView = (BookWebView)object;
                return BooksReaderKt$PagedBody$18$1.updateBookWebView((ReaderDoc)this.target, (RTheme)this.extra, (f0_2)this.scope, bookWebView);
            }
            // Kind 0 leaves the switch and runs the resultBlockAction call below.
            case 0: 
        }
        // The argument is cast to r0.f_2 and passed last, after target, extra and scope.
        r0.f_2 coroutineContinuation = (r0.f_2)object;
        return BacktestUiKt$BacktestTab$resultBlock$1$1.resultBlockAction((BtResult)this.target, (P0.S_2)this.extra, (W.i0_2)this.scope, coroutineContinuation);
    }
}
