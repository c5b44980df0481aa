/*
 * Returns a value chosen by caseIndex each time invoke is called with no arguments; the class
 * keeps no result between calls. Indexes 0 to 2 call DsEnv, 3 to 8 call DsExtraBKt, DsExtraDKt and
 * DsFlightState, and 9 to 28 plus the default branch call DsIcons.
 */
package fun.harshit.core.ds;

/** Supplies default values, actions and icons; {@code caseIndex} picks the one to return. */
public final class DsValueSupplier implements W4.a_2 {
    /**
     * The only state; since it is final, a given instance returns from the same branch on every
     * call.
     */
    public final int caseIndex;

    public DsValueSupplier(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Negative values and values above 28 fall to the default branch rather than failing.
        switch (this.caseIndex) {
            case 0:
                return DsEnv.defaultGlassAlpha();
            case 1:
                return DsEnv.defaultWallpaper();
            case 2:
                return DsEnv.defaultPowerSaver();
            case 3:
                return DsExtraBKt.defaultEntranceKey();
            case 4:
                return DsExtraBKt.defaultSkipEntrance();
            case 5:
                return DsExtraDKt.defaultMenuAction();
            case 6:
                return DsExtraDKt.noOpContextMenuAction();
            case 7:
                return DsFlightState.onArriveNoOpFirst();
            case 8:
                return DsFlightState.onArriveNoOpSecond();
            // Adding an icon means adding a new case before the default, because the default
            // branch already answers every index above 28 with dishOutlineIcon.
            case 9:
                return DsIcons.bookIcon();
            case 10:
                return DsIcons.pawOutlineIcon();
            case 11:
                return DsIcons.playPauseIcon();
            case 12:
                return DsIcons.bookOutlineIcon();
            case 13:
                return DsIcons.volumeUpIcon();
            case 14:
                return DsIcons.volumeDownIcon();
            case 15:
                return DsIcons.volumeMuteIcon();
            case 16:
                return DsIcons.pauseIcon();
            case 17:
                return DsIcons.headphonesIcon();
            case 18:
                return DsIcons.headphonesOutlineIcon();
            case 19:
                return DsIcons.downloadIcon();
            case 20:
                return DsIcons.bookmarkDrawnIcon();
            case 21:
                return DsIcons.sparkleIcon();
            case 22:
                return DsIcons.rewindIcon();
            case 23:
                return DsIcons.forwardIcon();
            case 24:
                return DsIcons.pawIcon();
            case 25:
                return DsIcons.toolboxIcon();
            case 26:
                return DsIcons.chartIcon();
            case 27:
                return DsIcons.chartOutlineIcon();
            case 28:
                return DsIcons.dishIcon();
            default:
                return DsIcons.dishOutlineIcon();
        }
    }
}
