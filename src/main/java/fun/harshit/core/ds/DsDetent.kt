package `fun`.harshit.core.ds

/** The heights a detent sheet may rest at. */
enum class DsDetent { Medium, Large }

object DsDetents {
    /** An empty set means the default pair, Medium and Large. */
    fun normalised(detents: Set<DsDetent>): Set<DsDetent> =
        detents.ifEmpty { setOf(DsDetent.Medium, DsDetent.Large) }

    /** The partial (medium) stop is skipped when the sheet may not rest at Medium. */
    fun skipPartial(detents: Set<DsDetent>): Boolean = DsDetent.Medium !in detents
}
