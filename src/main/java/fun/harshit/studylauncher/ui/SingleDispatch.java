/*
 * Maps one argument to a result through one of thirty stateless functions, such as labels, keys,
 * formatters and side effects. kind alone picks the function. Because no other state is captured,
 * one instance per kind can be reused wherever that function is needed. The argument is cast to
 * the type the chosen function expects, and the result is returned unchanged.
 */
package fun.harshit.studylauncher.ui;

import android.appwidget.AppWidgetProviderInfo;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Likely;

import java.util.Map;

public final class SingleDispatch implements W4.c_2 {
    // Selects which single-argument body this instance runs.
    public final int kind;

    public SingleDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Argument types vary by case. Cases 5, 6 and 19 take a Float, cases 26 and 27 an Integer,
        // and cases 10, 22 and 23 an N0.A_2. Other cases take the types shown in their casts.
        // Boxed numbers are passed without unboxing, so null reaches the target as is. kind 29, or
        // any value outside 0 to 28, reaches the default, which expects an Integer page index.
        switch (this.kind) {
            case 0:
                return LauncherSettingsKt$PickApp$1.invoke$lambda$1$lambda$0((AppInfo) obj);
            case 1:
                return LauncherSettingsKt$RoutineBuilder$3.invoke$triggerLabel((String) obj);
            case 2:
                return LauncherSettingsKt$RoutineBuilder$3.invoke$actionLabel((String) obj);
            case 3:
                return LauncherSettingsKt$RoutinesSettings$7.invoke$lambda$36$lambda$35$lambda$34$lambda$33((RoutineTemplate) obj);
            case 4:
                return MarketAlertsKt$CondEditor$1.invoke$lambda$3((s.j) obj);
            case 5:
                return MarketExtrasKt$MacroStrip$2$1.invoke$lambda$27$lambda$17((Float) obj);
            case 6:
                return MarketsKt$ChartPanel$4.invoke$lambda$27$lambda$21$lambda$19((Float) obj);
            case 7:
                return MarketsKt$ChartPanel$4.invoke$lambda$27$lambda$21$lambda$3((String) obj);
            case 8:
                return MarketsKt$ChartPanel$4.invoke$lambda$10((String) obj);
            case 9:
                return MediaUiKt.invoke$lambda$39((Cont) obj);
            case 10:
                return NewsUiKt$NewsPanel$2$5.invoke$lambda$3((N0.A_2) obj);
            case 11:
                return PlotUiKt$PanelEditor$1.invoke$lambda$6((String) obj);
            case 12:
                return PlotUiKt$SourcesSheet$2$1.invoke$lambda$2((String) obj);
            case 13:
                return QuickJumpKt.invoke$jumpItemKey((JumpItem) obj);
            case 14:
                return QuickJumpKt.invoke$jumpItemLabel((JumpItem) obj);
            case 15:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3$2$1$1$1.invoke$lambda$1((String) obj);
            case 16:
                return SearchKt$SearchResults$3$1$1.invoke$resultKey((AppInfo) obj);
            case 17:
                return SettingsKt$AppPicker$2.invoke$pkgKey((AppInfo) obj);
            case 18:
                return SmartKt$ModesSettings$2$3.invoke$formatAppLabel((String) obj);
            case 19:
                return StrategiesUiKt$StrategyCard$3$2.invoke$lambda$10$lambda$8((Float) obj);
            case 20:
                return StrategyBuilderKt$StrategyBuilder$1$1.invoke$formatEntry((Map.Entry) obj);
            case 21:
                return StudyToolsKt$MockStartDialog$1$1$1.invoke$slugOf((Likely) obj);
            case 22:
                return TabBarKt$TabBarCompact$2$1$1$icon$1$1.invoke$lambda$11((N0.A_2) obj);
            case 23:
                return TabBarKt$TabGroupBar$3$2$1$1.invoke$lambda$11((N0.A_2) obj);
            case 24:
                return WidgetsKt$WidgetPicker$1.invoke$lambda$0((AppWidgetProviderInfo) obj);
            case 25:
                return AgentUiKt.invoke$lambda$66((String) obj);
            case 26:
                return AgentUiKt.invoke$lambda$677((Integer) obj);
            case 27:
                return AgentUiKt.invoke$lambda$2((Integer) obj);
            case 28:
                return BacktestUiKt.invoke$backtestSideEffect((W.J_2) obj);
            default:
                return BooksPagedKt.invoke$onPageIndex((Integer) obj);
        }
    }
}
