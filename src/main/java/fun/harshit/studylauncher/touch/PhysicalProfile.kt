package `fun`.harshit.studylauncher.touch

/**
 * A physical reference touch: the steps a real finger produced and the event fields that came
 * with them. Null fields were not recorded. [historyOffsetsNs] holds history sample times per
 * step index for traces whose history values were not resolved ([historyResolved] false).
 */
data class PhysicalProfile(
    val id: String,
    val steps: List<Step>,
    val source: Int? = null,
    val flags: Int? = null,
    val displayId: Int? = null,
    val xPrecision: Float? = null,
    val yPrecision: Float? = null,
    val historyOffsetsNs: Map<Int, List<Long>> = emptyMap(),
    val historyResolved: Boolean = true,
)

/** The input device the physical reference was recorded on; null/blank where it is not known. */
data class ReferenceDevice(
    val deviceId: Int? = null,
    val name: String = "",
    val isVirtual: Boolean = false,
)
