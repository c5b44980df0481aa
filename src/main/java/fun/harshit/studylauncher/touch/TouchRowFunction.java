/*
 * Routes one item, by selector, to one of twenty-nine helpers spread over TouchCompare,
 * TouchInjector, TouchInjectorTools, TouchStats and UhidDevice. This lets one OneArgFunction class
 * stand in for many per-item callbacks whose argument types differ: Lists, Pair2s, Integers, Rows,
 * Strings, JSON builders, IShellService handles, Files and TouchStats.TrialMetrics. Each case
 * casts the item to its helper's parameter type, so the item type must match the selector.
 */
package fun.harshit.studylauncher.touch;

import fun.harshit.studylauncher.IShellService;

import java.io.File;
import java.util.List;

import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class TouchRowFunction implements functions.OneArgFunction {
    /**
     * Values 0 to 27 select a case, and every other value goes to UhidDevice.ignoreEvent with a
     * String item.
     */
    public final int selector;

    public TouchRowFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object item) {
        switch (this.selector) {
            case 0:
                // Selectors 0, 1, 12 and 14 take a List and return a String.
                List list = (List) item;
                String str = TouchCompare.axesSummary(list);
                return str;
            case 1:
                List list2 = (List) item;
                String str2 = TouchCompare.joinCommas(list2);
                return str2;
            case 2:
                common.Pair2 pair2 = (common.Pair2) item;
                String str3 = TouchCompare.pointPair(pair2);
                return str3;
            // Selectors 3 and 13 both take an Integer and return a String, through hexLiteral and
            // hexString respectively.
            case 3:
                Integer num = (Integer) item;
                String str4 = TouchCompare.hexLiteral(num);
                return str4;
            // Selectors 4 to 9 all take a TouchCompare.Row; 4 to 6 produce Strings, and 7 to 9
            // produce Booleans.
            case 4:
                TouchCompare.Row row = (TouchCompare.Row) item;
                String str5 = TouchCompare.rowFieldLabel(row);
                return str5;
            case 5:
                TouchCompare.Row row2 = (TouchCompare.Row) item;
                String str6 = TouchCompare.rowFieldName(row2);
                return str6;
            case 6:
                TouchCompare.Row row3 = (TouchCompare.Row) item;
                String str7 = TouchCompare.rowSummary(row3);
                return str7;
            case 7:
                TouchCompare.Row row4 = (TouchCompare.Row) item;
                Boolean bool = TouchCompare.isMatchStatus(row4);
                return bool;
            case 8:
                TouchCompare.Row row5 = (TouchCompare.Row) item;
                Boolean bool2 = TouchCompare.isChanged(row5);
                return bool2;
            case 9:
                TouchCompare.Row row6 = (TouchCompare.Row) item;
                Boolean bool3 = TouchCompare.isUnresolved(row6);
                return bool3;
            case 10:
                String str8 = (String) item;
                String str9 = TouchCompare.escapeCell(str8);
                return str9;
            // Selector 11 also takes an Integer, through intLabel, which is a separate helper from
            // those used by cases 3 and 13.
            case 11:
                Integer num3 = (Integer) item;
                String str10 = TouchCompare.intLabel(num3);
                return str10;
            case 12:
                List list3 = (List) item;
                String str11 = TouchCompare.listText(list3);
                return str11;
            case 13:
                Integer num2 = (Integer) item;
                String str12 = TouchCompare.hexString(num2);
                return str12;
            case 14:
                List list4 = (List) item;
                String str13 = TouchCompare.displayIdOf(list4);
                return str13;
            // Selectors 15 and 16 take kotlinx.serialization JsonObjectBuilder and JsonBuilder
            // receivers, the types that buildJsonObject and Json builder blocks operate on; each
            // returns its helper's result as is.
            case 15:
                JsonObjectBuilder jsonObjectBuilder = (JsonObjectBuilder) item;
                return TouchInjector.emptyBuilderBlock(jsonObjectBuilder);
            case 16:
                JsonBuilder jsonBuilder = (JsonBuilder) item;
                return TouchInjectorTools.jsonOptions(jsonBuilder);
            // Selectors 17, 18, 21 and 22 take only an IShellService, with no bound label, so each
            // helper receives the service as its sole argument.
            case 17:
                IShellService shellService = (IShellService) item;
                String str14 = TouchInjectorTools.pushConfigCall(shellService);
                return str14;
            case 18:
                IShellService shellService2 = (IShellService) item;
                String str15 = TouchInjectorTools.fetchCapabilities(shellService2);
                return str15;
            // Selectors 19 and 20 take a File and a String respectively, and each returns a
            // String.
            case 19:
                File file = (File) item;
                String str16 = TouchInjectorTools.fileTextLine(file);
                return str16;
            case 20:
                String str17 = (String) item;
                String str18 = TouchInjectorTools.bulletLine(str17);
                return str18;
            case 21:
                IShellService shellService3 = (IShellService) item;
                String str19 = TouchInjectorTools.capabilitiesCall(shellService3);
                return str19;
            case 22:
                IShellService shellService4 = (IShellService) item;
                String str20 = TouchInjectorTools.pingService(shellService4);
                return str20;
            // Selectors 23 to 27 read values from a TouchStats.TrialMetrics: a Long for 23, Floats
            // for 24 and 25, and Integers for 26 and 27.
            case 23:
                TouchStats.TrialMetrics trialMetrics = (TouchStats.TrialMetrics) item;
                Long l = TouchStats.duration(trialMetrics);
                return l;
            case 24:
                TouchStats.TrialMetrics trialMetrics2 = (TouchStats.TrialMetrics) item;
                Float f = TouchStats.displacement(trialMetrics2);
                return f;
            case 25:
                TouchStats.TrialMetrics trialMetrics3 = (TouchStats.TrialMetrics) item;
                Float f2 = TouchStats.releaseSpeed(trialMetrics3);
                return f2;
            case 26:
                TouchStats.TrialMetrics trialMetrics4 = (TouchStats.TrialMetrics) item;
                Integer num4 = TouchStats.geometrySize(trialMetrics4);
                return num4;
            case 27:
                TouchStats.TrialMetrics trialMetrics5 = (TouchStats.TrialMetrics) item;
                Integer num5 = TouchStats.schedulerError(trialMetrics5);
                return num5;
            // Reached for selector 28 or any other unlisted value, and requires a String item.
            default:
                String str22 = (String) item;
                String str23 = UhidDevice.ignoreEvent(str22);
                return str23;
        }
    }
}
