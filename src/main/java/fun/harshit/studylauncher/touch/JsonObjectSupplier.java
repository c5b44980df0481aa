/*
 * Holds a JsonObject and, on each invoke, hands it to TouchInjectorTools.compareTool when the
 * selector is 0 or to exportTool for every other selector, returning that helper's result
 * unchanged.
 */
package fun.harshit.studylauncher.touch;

import kotlinx.serialization.json.JsonObject;

public final class JsonObjectSupplier implements functions.NoArgFunction {
    public final int selector;
    public final JsonObject jsonObject;

    public JsonObjectSupplier(int selector, JsonObject jsonObject) {
        this.selector = selector;
        this.jsonObject = jsonObject;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return TouchInjectorTools.compareTool(this.jsonObject);
            default:
                return TouchInjectorTools.exportTool(this.jsonObject);
        }
    }
}
