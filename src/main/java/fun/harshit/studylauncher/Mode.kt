package `fun`.harshit.studylauncher

import org.json.JSONArray
import org.json.JSONObject

/**
 * A mode bundles what you expect from "being in that state": Do Not Disturb, which apps, for how
 * long. You define your own; these are defaults you can edit or delete.
 */
data class Mode(
    val name: String,
    val emoji: String,
    val minutes: Int,
    val dnd: Boolean,
    /** Lock the distracting set rather than extras only (study/sleep do; commute/driving needn't). */
    val useDistracting: Boolean,
    val extra: List<String> = emptyList(),
) {
    /**
     * Keys must stay in step with from().
     */
    fun toJson() = JSONObject()
        .put("name", name).put("emoji", emoji).put("minutes", minutes)
        .put("dnd", dnd).put("useDistracting", useDistracting).put("extra", JSONArray(extra))

    companion object {
        // Missing fields fall back to: name "", emoji "✨", 120 minutes, DND off, useDistracting
        // true, no extras.
        fun from(o: JSONObject): Mode {
            val arr = o.optJSONArray("extra")
            return Mode(
                o.optString("name"), o.optString("emoji", "✨"), o.optInt("minutes", 120),
                o.optBoolean("dnd"), o.optBoolean("useDistracting", true),
                extra = if (arr == null) emptyList() else (0 until arr.length()).map { arr.getString(it) },
            )
        }
    }
}
