/*
 * Maps a single runtime argument to one static helper picked by caseIndex, casting the argument to
 * the type that helper takes. The helpers span app descriptions, string checks, routine labels,
 * JSON tool names, permission results and row keys, and each returns its own result unchanged.
 */
package fun.harshit.studylauncher;

import J4.s_2;

import W4.c_2;

import fun.harshit.studylauncher.data.AppInfo;

import kotlinx.serialization.json.JsonObject;

/**
 * No state besides the case number, so one instance can be reused for any number of calls.
 */
public final class PhoneRoutineDispatch implements c_2 {
    public final int caseIndex;

    public PhoneRoutineDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object p0) {
        // A wrong argument type throws ClassCastException before the helper runs; null passes
        // every cast.
        switch (caseIndex) {
            case 0: return PhoneTools.describeApp((AppInfo) p0);
            case 1: return PhoneTools.isSensitiveTypeTarget((String) p0);
            case 2: return RoutineJson.toDayLabel((String) p0);
            case 3: return Routines.placeName((Place) p0);
            case 4: return Scheduler.toolName((JsonObject) p0);
            // Cases 5, 6 and 7 all take an Integer, so the argument type alone cannot show a wrong
            // index.
            case 5: return Scheduler.doNothing((Integer) p0);
            case 6: return ScreenAgent.loopHiddenUnit((Integer) p0);
            case 7: return ScreenAgent.loopUnit((Integer) p0);
            case 8: return Shizuku.acceptPermissionResult((Boolean) p0);
            case 9: return Shizuku.quoteArgument((String) p0);
            case 10: return SidePanel.firstGroupTrimmed((e5.h_2) p0);
            case 11: return SidePanel.looksLikePhoneNumber((String) p0);
            case 12: return SmsCallsSync.contactSummary((ContactRow) p0);
            case 13: return Suite.rowVersionKey((SuiteRow) p0);
            // Index 14 and every index outside 0 to 13 go to SyncRows.titleOf.
            default: return SyncRows.titleOf((s_2) p0);
        }
    }
}
