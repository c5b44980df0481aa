/*
 * Maps one element to a value through one of nine static formatters chosen by index. Index 0 takes
 * a Double, index 6 takes a Place, and the rest take a Map.Entry. Store handles 1 to 7, and
 * YtDays.formatEntry handles every other index.
 */
package fun.harshit.studylauncher.data;

import fun.harshit.studylauncher.Place;

import java.util.Map;

public final class EntryMapper implements functions.OneArgFunction {
    
    @Override
    public final Object invoke(final Object item) {
        // Casts to the raw Map.Entry type, so the entry's key and value types are not checked
        // here, and a mismatch can only surface inside the target.
        switch (this.caseIndex) {
            case 0:
                return 
                    ServerIndicators.formatValue((java.lang.Double)item);
            case 1:
                return 
                    Store.toChartValue((Map.Entry)item);
            case 2:
                return 
                    Store.toBarValue((Map.Entry)item);
            case 3:
                return 
                    Store.toLineValue((Map.Entry)item);
            case 4:
                return 
                    Store.toPointValue((Map.Entry)item);
            case 5:
                return 
                    Store.toTrendValue((Map.Entry)item);
            case 6:
                return 
                    Store.placeLabel((Place)item);
            case 7:
                return 
                    Store.entryLabel((Map.Entry)item);
            default:
                return 
                    YtDays.formatEntry((Map.Entry)item);
        }
    }
    
    public EntryMapper(final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
    }

    public final int caseIndex;
}
