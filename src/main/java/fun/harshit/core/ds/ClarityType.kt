package `fun`.harshit.core.ds

import kotlin.math.exp

// Type roles: size / line height in points, weight and tracking.
object ClarityType {

    /**
     * Size and line height are in points; tracking is stored per role and halved by trackingFor
     * for sizes of 17 and up.
     */
    class Spec(val size: Float, val line: Float, val weight: Int, val tracking: Float) {
        override fun toString() = "Spec(${size}/${line} w$weight t$tracking)"
    }

    // Default roles.
    val largeTitle  = Spec(34f, 41f, 700, -0.74f)
    val title1      = Spec(28f, 34f, 700, -0.58f)
    val title2      = Spec(22f, 28f, 700, -0.40f)
    val title3      = Spec(20f, 25f, 600, -0.33f)
    val headline    = Spec(17f, 22f, 600, -0.22f)
    val bodyL       = Spec(17f, 22f, 400, -0.22f)
    val callout     = Spec(16f, 21f, 400, -0.18f)
    val subhead     = Spec(15f, 20f, 400, -0.14f)
    val footnote    = Spec(13f, 18f, 400, -0.04f)
    val caption1    = Spec(12f, 16f, 400,  0.00f)
    val caption2    = Spec(11f, 14f, 500,  0.05f)
    /**
     * Same size and line as footnote, but zero tracking.
     */
    val sectionHeader = Spec(13f, 18f, 400, 0.00f)

    /**
     * Keys mirror the property names; a role defined above but not listed here cannot be looked up
     * by name.
     */
    val roles: Map<String, Spec> = mapOf(
        "largeTitle" to largeTitle, "title1" to title1, "title2" to title2, "title3" to title3,
        "headline" to headline, "bodyL" to bodyL, "callout" to callout, "subhead" to subhead,
        "footnote" to footnote, "caption1" to caption1, "caption2" to caption2,
        "sectionHeader" to sectionHeader,
    )

    // Optical sizing: maps a point size to an optical-size bucket (14/18/24/32).
    fun opszFor(size: Float): Int = when {
        // Bounds are exclusive: 17 falls in 18 and 22 in 24, so title2 (22) gets bucket 24, not
        // 18.
        size < 17f -> 14
        size < 22f -> 18
        size < 30f -> 24
        else -> 32
    }

    // Maps an old type-role name to its Spec, or null when the name is unknown.
    fun mapOld(old: String): Spec? = when (old) {
        "display" -> title1
        "heading" -> headline
        "title" -> title3
        "body" -> callout
        "bodySmall", "secondary" -> footnote
        "caption" -> caption1
        "button" -> Spec(16f, 20f, 600, -0.18f)
        "label" -> Spec(13f, 18f, 500, -0.04f)
        else -> null
    }

    // Dynamic tracking: t(size) = (a·exp(b·size) + c) × size, with a=0.185, b=-0.1745, c=-0.0223.
    fun dynamicTracking(size: Float): Float =
        (0.185f * exp(-0.1745f * size) - 0.0223f) * size

    // Whether layouts should stack instead of widening at this font scale.
    fun stackAt(fontScale: Float): Boolean = fontScale >= 1.5f

    /** Tracking for a role: halved when the role is above the smallest optical size. */
    fun trackingFor(spec: Spec): Float =
        if (opszFor(spec.size) > 14) spec.tracking * 0.5f else spec.tracking
}
