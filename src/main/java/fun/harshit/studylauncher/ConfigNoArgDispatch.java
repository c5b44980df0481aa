/*
 * Returns the result of one parameterless static call picked by caseIndex. The first four cases
 * reach App, AssistantPhone and CallAlertState, and the rest begin the Config supplier run that
 * ConfigGetterDispatch and ConfigSupplierDispatch continue.
 */
package fun.harshit.studylauncher;

/** No-argument callback; {@code caseIndex} picks the target. */
public final class ConfigNoArgDispatch implements W4.a_2 {
    /**
     * Range 0 to 29; from 4 upward it maps to supplyValue numbered caseIndex minus 3.
     */
    public final int caseIndex;

    public ConfigNoArgDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            // Indexes 0 to 3 reach classes other than Config, so the offset below does not apply
            // to them.
            case 0: return App.supplyDefault();
            case 1: return AssistantPhone.prefs();
            case 2: return CallAlertState.getSharedPrefs();
            case 3: return CallAlertState.getRecentIds();
            // From here the shift is fixed: caseIndex 10 gives 10 - 3 = 7 and calls supplyValue7.
            case 4: return Config.supplyValue1();
            case 5: return Config.supplyValue2();
            case 6: return Config.supplyValue3();
            case 7: return Config.supplyValue4();
            case 8: return Config.supplyValue5();
            case 9: return Config.supplyValue6();
            case 10: return Config.supplyValue7();
            case 11: return Config.supplyValue8();
            case 12: return Config.supplyValue9();
            case 13: return Config.supplyValue10();
            case 14: return Config.supplyValue11();
            case 15: return Config.supplyValue12();
            case 16: return Config.supplyValue13();
            case 17: return Config.supplyValue14();
            case 18: return Config.supplyValue15();
            case 19: return Config.supplyValue16();
            case 20: return Config.supplyValue17();
            case 21: return Config.supplyValue18();
            case 22: return Config.supplyValue19();
            case 23: return Config.supplyValue20();
            case 24: return Config.supplyValue21();
            case 25: return Config.supplyValue22();
            case 26: return Config.supplyValue23();
            case 27: return Config.supplyValue24();
            case 28: return Config.supplyValue25();
            // Index 29 and every out-of-range index call supplyValue26.
            default: return Config.supplyValue26();
        }
    }
}
