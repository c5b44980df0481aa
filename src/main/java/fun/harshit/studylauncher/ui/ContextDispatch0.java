/*
 * Turns a Context plus a kind number into a no-argument action, so one class backs twenty-five
 * different shortcuts that launch apps or open settings screens. invoke switches on kind and
 * passes the stored Context to the matching opener or action across the Quick, Smart, Media and
 * other helpers. No other state is kept between calls.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class ContextDispatch0 implements W4.NoArgFunction {
  // Selects which target the call is forwarded to.
  public final int kind;
  public final Context context;

  /**
   * One Context can be shared by many instances that differ only in kind.
   */
  public ContextDispatch0(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return SuiteUiKt$MyAppsScreen$4$3$1$1$1$4.launchInstallSettings(context);
      case 1:
        return IslandDiagnosticsKt.openBatterySettings(context);
      case 2:
        return MediaThinUiKt.launchMediaApp(context);
      case 3:
        return MediaThinUiKt.openMyApps(context);
      case 4:
        // Unlike its neighbours, kind 4 stops a focus session rather than opening a screen.
        return MissionKt.stopFocusSession(context);
      case 5:
        return NotifMirrorSettingsKt.openListenerSettings(context);
      case 6:
        return QuickJumpKt.openHomeScreen(context);
      case 7:
        return QuickJumpKt.openAppList(context);
      case 8:
        return QuickKt.openSoundSettings(context);
      case 9:
        return QuickKt.openDisplaySettings(context);
      case 10:
        return QuickKt.openCamera(context);
      case 11:
        return QuickKt.openCalculator(context);
      case 12:
        return QuickKt.openAlarms(context);
      case 13:
        return QuickKt.openHiddenViewer(context);
      case 14:
        return QuickKt.openMyApps(context);
      case 15:
        return QuickKt.openDialer(context);
      case 16:
        return QuickKt.openBluetoothSettings(context);
      case 17:
        return QuickKt.openAirplaneSettings(context);
      case 18:
        return QuickKt.openInternetSettings(context);
      case 19:
        return ShizukuSettingsKt.refreshShizuku(context);
      case 20:
        return SmartKt.openAccessibilitySettings(context);
      case 21:
        return SmartKt.openNotificationSettings(context);
      case 22:
        return SmartKt.openUsageAccessSettings(context);
      case 23:
        return SmartKt.openDndSettings(context);
      // Every kind above 23, and any negative kind, lands here, so kinds 24, 30 and -1 all call
      // openUsageStatsScreen.
      default:
        return SmartKt.openUsageStatsScreen(context);
    }
  }
}
