package `fun`.harshit.studylauncher.data

/** one item in the study plan */
data class PlanItem(
    val kind: String,
    val slug: String,
    val title: String,
    val difficulty: String?,
    val note: String?,
)
