/*
 * Sends a single runtime argument to one Config accepter picked by caseIndex after casting it to
 * Integer, Boolean or String. It holds the middle of each accepter run: acceptInt10 to 17,
 * acceptBoolean14 to 33 and acceptString3 to 4, between ConfigSettingDispatch and
 * ConfigMapDispatch.
 */
package fun.harshit.studylauncher;

import W4.c_2;

/** One-argument callback; {@code caseIndex} picks the target. */
public final class ConfigValueDispatch implements c_2 {
    /**
     * Fixed at construction and the only thing that decides the cast applied to the argument.
     */
    public final int caseIndex;

    public ConfigValueDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object p0) {
        // Index order does not follow accepter numbering, since ints, booleans and strings
        // alternate; a wrong argument type throws ClassCastException at the cast and null passes
        // through.
        switch (caseIndex) {
            case 0: return Config.acceptInt10((Integer) p0);
            case 1: return Config.acceptBoolean14((Boolean) p0);
            case 2: return Config.acceptBoolean15((Boolean) p0);
            case 3: return Config.acceptInt11((Integer) p0);
            case 4: return Config.acceptBoolean16((Boolean) p0);
            case 5: return Config.acceptInt12((Integer) p0);
            case 6: return Config.acceptBoolean17((Boolean) p0);
            case 7: return Config.acceptBoolean18((Boolean) p0);
            case 8: return Config.acceptBoolean19((Boolean) p0);
            case 9: return Config.acceptString3((String) p0);
            case 10: return Config.acceptBoolean20((Boolean) p0);
            case 11: return Config.acceptBoolean21((Boolean) p0);
            case 12: return Config.acceptBoolean22((Boolean) p0);
            case 13: return Config.acceptBoolean23((Boolean) p0);
            case 14: return Config.acceptBoolean24((Boolean) p0);
            case 15: return Config.acceptInt13((Integer) p0);
            // One of only two string cases here; the other is 9.
            case 16: return Config.acceptString4((String) p0);
            case 17: return Config.acceptBoolean25((Boolean) p0);
            case 18: return Config.acceptBoolean26((Boolean) p0);
            case 19: return Config.acceptInt14((Integer) p0);
            case 20: return Config.acceptBoolean27((Boolean) p0);
            case 21: return Config.acceptBoolean28((Boolean) p0);
            case 22: return Config.acceptBoolean29((Boolean) p0);
            case 23: return Config.acceptBoolean30((Boolean) p0);
            case 24: return Config.acceptInt15((Integer) p0);
            case 25: return Config.acceptInt16((Integer) p0);
            case 26: return Config.acceptBoolean31((Boolean) p0);
            case 27: return Config.acceptBoolean32((Boolean) p0);
            case 28: return Config.acceptBoolean33((Boolean) p0);
            // Index 29 and every index outside 0 to 28 go to acceptInt17.
            default: return Config.acceptInt17((Integer) p0);
        }
    }
}
