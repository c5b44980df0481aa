/*
 * Keeps only a Context and a kind. On invoke() it passes the context to one of thirty static
 * actions spread across classes from HomeKt, JarvisSettingsKt, LauncherSettingsKt, MediaThinUiKt,
 * NotificationCaptureSettingsKt, NovaKt, SettingsKt, ShizukuSettingsKt, SleepPlacesSettingsKt and
 * SmartKt. Because the context is the only captured value, every target works from it alone. A
 * kind number is bound to its target only through this switch, so renumbering the cases reroutes
 * every instance built with the old numbers.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class SettingsRouteThunk implements W4.a_2 {
    /**
     * Values 0 to 28 pick a listed action, and every other value, not only 29, runs openBrainApp.
     */
    public final int kind;
    public final Context context;

    public SettingsRouteThunk(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 18 both call an openMyApps, but on different classes, so a shared
                // method name does not mean a shared target.
                return HomeKt$HomeContent$todayCard$1$1.openMyApps(this.context);
            case 1:
                return HomeKt$SessionCard$2$1.skipBreak(this.context);
            case 2:
                return HomeKt$SessionCard$2$1$1$4.startPomodoro(this.context);
            case 3:
                // Kinds 3 and 9 both call openOverlaySettings, but on
                // JarvisSettingsKt$JarvisSettings$1 and LauncherSettingsKt$RoutinesSettings$4
                // respectively.
                return JarvisSettingsKt$JarvisSettings$1.openOverlaySettings(this.context);
            case 4:
                return JarvisSettingsKt$JarvisSettings$1.openAllFilesAccessSettings(this.context);
            case 5:
                return LauncherSettingsKt$LauncherSettings$3$3.openFullScreenSettings(this.context);
            case 6:
                return LauncherSettingsKt$LauncherSettings$3$3.showTestAlert(this.context);
            case 7:
                return LauncherSettingsKt$LauncherSettings$6.sayVoiceSample(this.context);
            case 8:
                return LauncherSettingsKt$RoutinesSettings$3.openAppDetails(this.context);
            case 9:
                return LauncherSettingsKt$RoutinesSettings$4.openOverlaySettings(this.context);
            case 10:
                return MediaThinUiKt$KeelMediaInstall$1.focusKeelMediaAndOpenMyApps(this.context);
            case 11:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.openListenerSettings(this.context);
            case 12:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.requestIgnoreBatteryOptimization(this.context);
            case 13:
                return NovaKt$NowBar$2.stopFocus(this.context);
            case 14:
                return NovaKt$NowBar$3$1.endMode(this.context);
            case 15:
                return SettingsKt$HardBlockBody$1$3.openAppInfo(this.context);
            case 16:
                return SettingsKt$HardBlockBody$1$3.openAccessibility(this.context);
            case 17:
                return SettingsKt$MindfulBody$1.shareReport(this.context);
            case 18:
                return SettingsKt$MyAppsEntry$1.openMyApps(this.context);
            case 19:
                return SettingsKt$RemoteBody$1$1.openRemotePage(this.context);
            case 20:
                return SettingsKt$RemoteBody$1$1.openCompanion(this.context);
            case 21:
                return SettingsKt$SelfCheckBody$2.openBatterySettings(this.context);
            case 22:
                return SettingsKt$ShieldBody$2.openNotificationListenerSettings(this.context);
            case 23:
                return SettingsKt$ShieldBody$2.openDoNotDisturbSettings(this.context);
            case 24:
                return ShizukuSettingsKt$ShizukuSettingsBody$3.openShizukuApp(this.context);
            case 25:
                return ShizukuSettingsKt$ShizukuSettingsBody$3.openShizukuReleases(this.context);
            case 26:
                return ShizukuSettingsKt$ShizukuSettingsBody$5.openHiddenViewer(this.context);
            case 27:
                return SleepPlacesSettingsKt$SleepPlacesSettings$1.openUsageAccessSettings(this.context);
            case 28:
                return SleepPlacesSettingsKt$SleepPlacesSettings$1.openAppSettings(this.context);
            // Covers kind 29 and any out-of-range value, negative ones included.
            default:
                return SmartKt$PhoneBrainSettings$2$5.openBrainApp(this.context);
        }
    }
}
