package `fun`.harshit.core.ds

internal object DsAlertMath {
    /** Longest label length that still keeps the two alert buttons side by side. */
    const val SHORT_LABEL = 14

    /**
     * Without a dismiss label it never stacks; a 15-character label or 1.4 scale does.
     */
    fun stacked(confirm: String, dismiss: String?, fontScale: Float): Boolean =
        dismiss != null && (fontScale > 1.3f || maxOf(confirm.length, dismiss.length) > SHORT_LABEL)
}
