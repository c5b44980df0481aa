/*
 * Binds a JSONObject, so that each String key passed to invoke becomes one formatted value. The
 * key goes to PlotEngine$runRaw$2.formatLabelPair for index 0 or PlotEngine.keyValueRow otherwise.
 */
package fun.harshit.studylauncher.data;

public final class JsonFieldFunction implements functions.OneArgFunction {
    
    @Override
    public final Object invoke(final Object key) {
        switch (this.caseIndex) {
            case 0:
                return 
                    PlotEngine$runRaw$2.formatLabelPair(this.json, (java.lang.String)key);
            default:
                return 
                    PlotEngine.keyValueRow(this.json, (java.lang.String)key);
        }
    }

public final int caseIndex;
public final org.json.JSONObject json;

/**
 * Only the reference is stored, so later changes to that JSONObject are visible to later calls.
 */
public JsonFieldFunction(final org.json.JSONObject json, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.json = json;
}
}
