/*
 * Forwards a single runtime argument to one Config accepter picked by caseIndex, casting it to
 * Integer, String, Boolean, Setting or Map.Entry as that accepter needs. The numbering carries on
 * from ConfigValueDispatch: acceptInt18 to 24, acceptString5 to 13 and acceptBoolean34 to 44 live
 * here.
 */
package fun.harshit.studylauncher;

import W4.c_2;

import java.util.Map;

/** One-argument callback; {@code caseIndex} picks the target. */
public final class ConfigMapDispatch implements c_2 {
    /**
     * Fixed at construction; decides both the target and the cast applied to the argument.
     */
    public final int caseIndex;

    public ConfigMapDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object p0) {
        // A mismatched argument type throws ClassCastException before any Config code runs; null
        // passes every cast.
        switch (caseIndex) {
            case 0: return Config.acceptInt18((Integer) p0);
            case 1: return Config.acceptInt19((Integer) p0);
            case 2: return Config.acceptInt20((Integer) p0);
            case 3: return Config.acceptString5((String) p0);
            case 4: return Config.acceptBoolean34((Boolean) p0);
            case 5: return Config.acceptBoolean35((Boolean) p0);
            case 6: return Config.acceptBoolean36((Boolean) p0);
            case 7: return Config.acceptBoolean37((Boolean) p0);
            case 8: return Config.acceptBoolean38((Boolean) p0);
            case 9: return Config.acceptBoolean39((Boolean) p0);
            case 10: return Config.acceptInt21((Integer) p0);
            case 11: return Config.acceptBoolean40((Boolean) p0);
            // The only case taking a Setting; everything else here is a primitive wrapper, a
            // string or a map entry.
            case 12: return Config.acceptSetting((Setting) p0);
            case 13: return Config.acceptBoolean41((Boolean) p0);
            case 14: return Config.acceptBoolean42((Boolean) p0);
            case 15: return Config.acceptString6((String) p0);
            case 16: return Config.acceptInt22((Integer) p0);
            case 17: return Config.acceptInt23((Integer) p0);
            case 18: return Config.acceptString7((String) p0);
            case 19: return Config.acceptString8((String) p0);
            case 20: return Config.acceptBoolean43((Boolean) p0);
            case 21: return Config.acceptBoolean44((Boolean) p0);
            // The raw Map.Entry cast checks only that the argument is an entry, not its key or
            // value types.
            case 22: return Config.acceptEntry1((Map.Entry) p0);
            case 23: return Config.acceptString9((String) p0);
            case 24: return Config.acceptString10((String) p0);
            case 25: return Config.acceptInt24((Integer) p0);
            case 26: return Config.acceptString11((String) p0);
            case 27: return Config.acceptString12((String) p0);
            case 28: return Config.acceptEntry2((Map.Entry) p0);
            // Index 29 and every index outside 0 to 28 go to acceptString13.
            default: return Config.acceptString13((String) p0);
        }
    }
}
