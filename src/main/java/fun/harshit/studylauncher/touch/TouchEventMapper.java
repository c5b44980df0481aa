/*
 * Maps one item to a value through one of thirty TouchCompare helpers picked by selector, so a
 * single OneArgFunction class serves many per-item transformations. Selectors 0 to 9 expect a
 * TouchCompare.Ev, and the others take a List, Integer, Long, String, TouchCompare.Row,
 * common.Pair2 or Double, as each case casts. Most cases return a String, but selectors 17, 20,
 * 22, 25 and 28 return a List, Integer, Integer, Ev and Double, so callers must cast the result
 * according to the selector.
 */
package fun.harshit.studylauncher.touch;

import java.util.List;

public final class TouchEventMapper implements functions.OneArgFunction {
    /**
     * Fixed for the object's lifetime. Values 0 to 28 select a case, and anything else selects
     * formatPixels.
     */
    public final int selector;

    public TouchEventMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object item) {
        // Each case casts the item before the call, so a mismatched item fails with
        // ClassCastException before any helper runs. A null item passes the cast and is handed to
        // the helper as null.
        switch (this.selector) {
            case 0:
                TouchCompare.Ev ev = (TouchCompare.Ev) item;
                String str = TouchCompare.timeNsOf(ev);
                return str;
            case 1:
                TouchCompare.Ev ev2 = (TouchCompare.Ev) item;
                String str2 = TouchCompare.nullText(ev2);
                return str2;
            case 2:
                TouchCompare.Ev ev3 = (TouchCompare.Ev) item;
                String str3 = TouchCompare.xPrecisionValue(ev3);
                return str3;
            case 3:
                TouchCompare.Ev ev4 = (TouchCompare.Ev) item;
                String str4 = TouchCompare.xPrecisionText(ev4);
                return str4;
            case 4:
                TouchCompare.Ev ev5 = (TouchCompare.Ev) item;
                String str5 = TouchCompare.yPrecisionValue(ev5);
                return str5;
            case 5:
                TouchCompare.Ev ev6 = (TouchCompare.Ev) item;
                String str6 = TouchCompare.yPrecisionText(ev6);
                return str6;
            case 6:
                TouchCompare.Ev ev7 = (TouchCompare.Ev) item;
                String str7 = TouchCompare.pointOf(ev7);
                return str7;
            case 7:
                TouchCompare.Ev ev8 = (TouchCompare.Ev) item;
                String str8 = TouchCompare.xString(ev8);
                return str8;
            case 8:
                TouchCompare.Ev ev9 = (TouchCompare.Ev) item;
                String str9 = TouchCompare.toolOf(ev9);
                return str9;
            case 9:
                TouchCompare.Ev ev10 = (TouchCompare.Ev) item;
                String str10 = TouchCompare.toolTypeName(ev10);
                return str10;
            // Selector 10 is the first that takes a List rather than an Ev; selectors 12, 15, 17,
            // 19, 20, 22, 23, 25 and 28 also take Lists.
            case 10:
                List list = (List) item;
                String str11 = TouchCompare.deviceIdOf(list);
                return str11;
            // Selectors 11, 18 and 21 each take an Integer and return a String, each through its
            // own TouchCompare helper.
            case 11:
                Integer num = (Integer) item;
                String str12 = TouchCompare.intToText(num);
                return str12;
            case 12:
                List list2 = (List) item;
                String str13 = TouchCompare.duration(list2);
                return str13;
            // Selectors 13 and 14 both take a Long but call two different formatters.
            case 13:
                Long l = (Long) item;
                String str14 = TouchCompare.formatMillis(l);
                return str14;
            case 14:
                Long l2 = (Long) item;
                String str15 = TouchCompare.formatMillis2(l2);
                return str15;
            case 15:
                List list3 = (List) item;
                String str16 = TouchCompare.wholeMsCount(list3);
                return str16;
            case 16:
                String str17 = (String) item;
                String str18 = TouchCompare.identity(str17);
                return str18;
            case 17:
                List list4 = (List) item;
                List list5 = TouchCompare.actionNames(list4);
                return list5;
            case 18:
                Integer num2 = (Integer) item;
                String str19 = TouchCompare.decimalText(num2);
                return str19;
            case 19:
                List list6 = (List) item;
                String str20 = TouchCompare.joinSpaced(list6);
                return str20;
            case 20:
                List list7 = (List) item;
                Integer num3 = TouchCompare.historySampleCount(list7);
                return num3;
            case 21:
                Integer num4 = (Integer) item;
                String str21 = TouchCompare.intToString(num4);
                return str21;
            case 22:
                List list8 = (List) item;
                Integer num5 = TouchCompare.historySizes(list8);
                return num5;
            case 23:
                List list9 = (List) item;
                String str22 = TouchCompare.callbackSummary(list9);
                return str22;
            case 24:
                TouchCompare.Row row = (TouchCompare.Row) item;
                String str23 = TouchCompare.rowFieldText(row);
                return str23;
            // Row and Pair2 items are handled only by selectors 24, 26 and 27.
            case 25:
                List list10 = (List) item;
                TouchCompare.Ev ev11 = TouchCompare.sourceOf(list10);
                return ev11;
            case 26:
                common.Pair2 pair2 = (common.Pair2) item;
                String str24 = TouchCompare.pointText(pair2);
                return str24;
            case 27:
                common.Pair2 pair22 = (common.Pair2) item;
                String str25 = TouchCompare.pointLabel(pair22);
                return str25;
            // Selector 28 returns a Double, which is exactly what the default branch accepts, so
            // applying a selector-28 mapper and then a selector-29 mapper turns a List into a
            // String.
            case 28:
                List list11 = (List) item;
                Double d = TouchCompare.displacement(list11);
                return d;
            // Reached for selector 29 or any other unlisted value, and requires a Double item.
            default:
                Double d2 = (Double) item;
                String str26 = TouchCompare.formatPixels(d2);
                return str26;
        }
    }
}
