/*
 * Snapshots home-screen study figures and round-trips them through compact short-key JSON. derive
 * builds one from a StudyState plus caller-supplied mission and focus values, while fromJson
 * restores a saved one that is always marked stale.
 */
package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.data.StudyState
import org.json.JSONObject

data class H2Snap(
    val hasMission: Boolean = false,
    val missionName: String = "",
    val kind: String = "interview",
    val daysLeft: Int? = null,
    val solved: Int = 0,
    val goal: Int = 0,
    val focusMin: Int = 0,
    val focusGoal: Int = 0,
    val revisionDue: Int = 0,
    val streak: Int = 0,
    val planTitle: String = "",
    val planSlug: String = "",
    val plan2Title: String = "",
    val dailyDone: Boolean? = null,
    val stale: Boolean = true,
) {
    /**
     * Share of the goal solved, clamped to 0..1; a goal of 0 gives 0, so 3 of 4 is 0.75 and 6 of 4
     * is 1.
     */
    val progress: Float get() = if (goal > 0) (solved / goal.toFloat()).coerceIn(0f, 1f) else 0f

    /**
     * Null daysLeft and dailyDone are written as JSON null so they read back as null rather than 0
     * or false; stale is not stored.
     */
    fun toJson(): String = JSONObject()
        .put("hm", hasMission).put("mn", missionName).put("k", kind)
        .put("d", daysLeft ?: JSONObject.NULL).put("s", solved).put("g", goal)
        .put("f", focusMin).put("fg", focusGoal).put("r", revisionDue).put("st", streak)
        .put("pt", planTitle).put("ps", planSlug).put("p2", plan2Title)
        .put("dd", dailyDone ?: JSONObject.NULL)
        .toString()

    companion object {
        // Any parse failure yields null; missing keys fall back to opt defaults, such as 0, empty
        // text and kind "interview".
        fun fromJson(s: String): H2Snap? = try {
            JSONObject(s).let {
                H2Snap(
                    it.optBoolean("hm"), it.optString("mn"), it.optString("k", "interview"),
                    if (it.isNull("d")) null else it.optInt("d"),
                    it.optInt("s"), it.optInt("g"), it.optInt("f"), it.optInt("fg"),
                    it.optInt("r"), it.optInt("st"), it.optString("pt"), it.optString("ps"),
                    it.optString("p2"), if (it.isNull("dd")) null else it.optBoolean("dd"),
                    stale = true,
                )
            }
        } catch (e: Throwable) { null }

        // Stale unless the study state is loaded without an error; the plan fields take the first
        // two plan entries, empty when missing.
        fun derive(
            study: StudyState, hasMission: Boolean, missionName: String, kind: String,
            daysLeft: Int?, goal: Int, focusMin: Int, focusGoal: Int,
        ) = H2Snap(
            hasMission, missionName, kind, daysLeft,
            solved = study.solvedToday, goal = goal, focusMin = focusMin, focusGoal = focusGoal,
            revisionDue = study.revisionDue, streak = study.streak,
            planTitle = study.plan.getOrNull(0)?.title ?: "",
            planSlug = study.plan.getOrNull(0)?.slug ?: "",
            plan2Title = study.plan.getOrNull(1)?.title ?: "",
            dailyDone = study.daily?.solved,
            stale = !study.loaded || study.error != null,
        )
    }
}
