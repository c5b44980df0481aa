package `fun`.harshit.studylauncher

import e5.i_2
import kotlin.jvm.internal.E_2
import kotlinx.serialization.json.JsonObjectBuilder

/**
 * One-argument callback that forwards its argument, together with the two captured
 * values, to a Config or LocalIntents builder chosen by [kind].
 */
class DelegatingFunction(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    /**
     * Casts are chosen by kind alone. A wrong argument type throws ClassCastException when the
     * function is called, and any kind other than 0 to 2 goes to putPairEntries.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        // The captured values go in swapped order here: second comes before first.
        0 -> Config.applyText(second as () -> Any?, first as (Any?) -> Any?, arg as String)
        1 -> LocalIntents.putFromRef(first as E_2, second as i_2, arg as JsonObjectBuilder)
        2 -> LocalIntents.putStringEntry(first as String, second as String, arg as JsonObjectBuilder)
        else -> LocalIntents.putPairEntries(first as String, second as Array<Pair<*, *>>, arg as JsonObjectBuilder)
    }
}
