package `fun`.harshit.studylauncher

object OrderExtractor : NotifExtractor {
    override val id = "orders"
    override val label = "Food, grocery and shopping orders"
    override val kinds = "commerce.order_event"

    private val pkgs = setOf(
        "in.swiggy.android",
        "com.application.zomato",
        "com.grofers.customerapp",
        "com.zeptoconsumerapp",
        "in.amazon.mShop.android.shopping",
        "com.amazon.mShop.android.shopping",
        "com.flipkart.android",
        "com.bigbasket.mobileapp",
        "com.myntra.android",
    )

    private val order = Regex(
        "order\\s*(?:id|no\\.?|number)?\\s*[:#]?\\s*#?\\s*([A-Z0-9][A-Z0-9-]{5,24})",
        RegexOption.IGNORE_CASE,
    )

    override fun matches(r: NotifRecord) = r.pkg in pkgs

    override fun extract(r: NotifRecord): ParsedEvent? {
        val t = r.all()
        // Text with no recognised status yields no event.
        val status = status(t) ?: return null
        // Requiring a digit stops words from being taken as ids, e.g. "Order confirmed" would
        // otherwise capture "confirmed".
        val id = order.find(t)?.groupValues?.get(1)?.takeIf { it.any { ch -> ch.isDigit() } }
        val subject = id ?: r.appLabel
        // Without an id the key uses the text's hash, so a repeated identical notification with
        // the same status gives the same key.
        return ParsedEvent(kinds, subject, fields(mapOf("app" to r.appLabel, "order_id" to id, "status" to status, "text" to (r.text ?: r.title ?: "").take(200))), h("order", r.pkg, id ?: (r.text ?: "").hashCode(), status))
    }

    /**
     * First match wins, so order matters: "cancel" is checked before "delivered", so a text
     * mentioning both reports cancelled.
     */
    fun status(t: String): String? = when {
        Regex("cancel", RegexOption.IGNORE_CASE).containsMatchIn(t) -> "cancelled"
        Regex("delivered|has arrived|reached you", RegexOption.IGNORE_CASE).containsMatchIn(t) -> "delivered"
        Regex("out for delivery|on the way|on its way|arriving|nearby", RegexOption.IGNORE_CASE).containsMatchIn(t) -> "out_for_delivery"
        Regex("preparing|being prepared|packed|shipped|dispatched", RegexOption.IGNORE_CASE).containsMatchIn(t) -> "in_progress"
        Regex("placed|confirmed|received your order", RegexOption.IGNORE_CASE).containsMatchIn(t) -> "placed"
        else -> null
    }
}
