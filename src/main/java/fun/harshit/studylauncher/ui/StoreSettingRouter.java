/*
 * Turns a single-value change into a setting call, passing the captured Store first and the invoke
 * argument second. The mode, fixed at construction, picks one of thirty targets. The argument is
 * unboxed to int or boolean, or cast to String, to match that target, so the caller must supply
 * the type the mode expects. For example, mode 5 invoked with Integer 4 calls setColumns(store,
 * 4).
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

public final class StoreSettingRouter implements W4.c_2 {
    public final Store store;
    public final int mode;

    /**
     * Mode is the second argument, and values of 29 and above, as well as negative values, all
     * reach setTextMode.
     */
    public StoreSettingRouter(Store store, int i) {
        this.mode = i;
        this.store = store;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing a null, or passing an Integer where a Boolean is expected, throws before the
        // target runs.
        switch (this.mode) {
            case 0:
                // Modes 0 and 15 both carry an int but reach different functions, setTtsRate and
                // onTtsRateChanged.
                return JarvisSettingsKt$JarvisSettings$1.setTtsRate(this.store, ((Integer) obj).intValue());
            case 1:
                // Modes 1 and 2 both take an int page and differ only in target, setHomePage or
                // setDrawerPage.
                return LauncherKt$LauncherRootInner$22.setHomePage(this.store, ((Integer) obj).intValue());
            case 2:
                return LauncherKt$LauncherRootInner$22.setDrawerPage(this.store, ((Integer) obj).intValue());
            case 3:
                // Modes 3 to 10 go to LauncherSettings$2. Aurora, labels, badges, suggestions and
                // quick take booleans, while icon size, columns and wallpaper dim take ints.
                return LauncherSettingsKt$LauncherSettings$2.setAuroraOn(this.store, ((Boolean) obj).booleanValue());
            case 4:
                return LauncherSettingsKt$LauncherSettings$2.setIconSize(this.store, ((Integer) obj).intValue());
            case 5:
                return LauncherSettingsKt$LauncherSettings$2.setColumns(this.store, ((Integer) obj).intValue());
            case 6:
                return LauncherSettingsKt$LauncherSettings$2.setShowLabels(this.store, ((Boolean) obj).booleanValue());
            case 7:
                return LauncherSettingsKt$LauncherSettings$2.setShowBadges(this.store, ((Boolean) obj).booleanValue());
            case 8:
                return LauncherSettingsKt$LauncherSettings$2.setSuggestionsOn(this.store, ((Boolean) obj).booleanValue());
            case 9:
                return LauncherSettingsKt$LauncherSettings$2.setQuickOn(this.store, ((Boolean) obj).booleanValue());
            case 10:
                return LauncherSettingsKt$LauncherSettings$2.setWallpaperDim(this.store, ((Integer) obj).intValue());
            case 11:
                return LauncherSettingsKt$LauncherSettings$3.setCallAlerts(this.store, ((Boolean) obj).booleanValue());
            case 12:
                return LauncherSettingsKt$LauncherSettings$3.setCallRing(this.store, ((Boolean) obj).booleanValue());
            case 13:
                // Modes 13 to 15 expect Boolean, String and then Integer in turn, so a caller
                // reusing one value across them fails a cast.
                return LauncherSettingsKt$LauncherSettings$6.onServerTtsChanged(this.store, ((Boolean) obj).booleanValue());
            case 14:
                return LauncherSettingsKt$LauncherSettings$6.onTtsVoiceChanged(this.store, (String) obj);
            case 15:
                return LauncherSettingsKt$LauncherSettings$6.onTtsRateChanged(this.store, ((Integer) obj).intValue());
            case 16:
                return MissionKt$MissionEditor$3.setMissionLock(this.store, ((Boolean) obj).booleanValue());
            case 17:
                // Modes 17 to 22 feed FocusModeBody: 18, 21 and 22 take ints for target, start
                // hour and end hour, and the rest take booleans.
                return SettingsKt$FocusModeBody$1.setFocusEnabled(this.store, ((Boolean) obj).booleanValue());
            case 18:
                return SettingsKt$FocusModeBody$1.setTarget(this.store, ((Integer) obj).intValue());
            case 19:
                return SettingsKt$FocusModeBody$1.setStakes(this.store, ((Boolean) obj).booleanValue());
            case 20:
                return SettingsKt$FocusModeBody$1.setRequireDaily(this.store, ((Boolean) obj).booleanValue());
            case 21:
                return SettingsKt$FocusModeBody$1.setFocusStartHour(this.store, ((Integer) obj).intValue());
            case 22:
                return SettingsKt$FocusModeBody$1.setFocusEndHour(this.store, ((Integer) obj).intValue());
            case 23:
                // Modes 23 to 27 feed HardBlockBody, and only mode 25, setLockFriction, takes an
                // int.
                return SettingsKt$HardBlockBody$1.setHardBlock(this.store, ((Boolean) obj).booleanValue());
            case 24:
                return SettingsKt$HardBlockBody$1.setLockLayer(this.store, ((Boolean) obj).booleanValue());
            case 25:
                return SettingsKt$HardBlockBody$1.setLockFriction(this.store, ((Integer) obj).intValue());
            case 26:
                return SettingsKt$HardBlockBody$1.setCheckpoint(this.store, ((Boolean) obj).booleanValue());
            case 27:
                return SettingsKt$HardBlockBody$1.setChargerWind(this.store, ((Boolean) obj).booleanValue());
            case 28:
                return SettingsKt$MindfulBody$1.setMindful(this.store, ((Boolean) obj).booleanValue());
            default:
                return SettingsKt$MindfulBody$1.setTextMode(this.store, ((Boolean) obj).booleanValue());
        }
    }
}
