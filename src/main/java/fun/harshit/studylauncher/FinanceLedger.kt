package `fun`.harshit.studylauncher

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.util.Locale

/** Pure bookkeeping over [Txn]s: storage codec, merging by UTR, and the review suggestions. */
object FinanceLedger {
    private const val TRANSFER_WINDOW_MS = 10 * 60_000L
    private const val REFUND_WINDOW_MS = 60L * 24 * 60 * 60_000L

    fun encode(list: List<Txn>): String = JsonArray(list.map { t ->
        buildJsonObject {
            put("id", t.id); put("ts", t.ts); put("amount", t.amount); put("direction", t.direction)
            put("payee", t.payee); put("app", t.app); put("utr", t.utr); put("account", t.account)
            put("status", t.status); put("source", t.source); put("transfer", t.transfer)
            put("linked", t.linkedKey)
        }
    }).toString()

    /** Lenient: a corrupt blob reads as no transactions. */
    fun decode(s: String?): List<Txn> = runCatching {
        (Json.parseToJsonElement(s ?: "[]") as JsonArray).mapNotNull { e ->
            val o = e as? JsonObject ?: return@mapNotNull null
            fun p(k: String) = o[k] as? JsonPrimitive
            fun str(k: String) = p(k)?.contentOrNull
            Txn(
                id = str("id") ?: return@mapNotNull null,
                ts = p("ts")?.longOrNull ?: 0L,
                amount = p("amount")?.doubleOrNull ?: return@mapNotNull null,
                direction = str("direction") ?: "debit",
                payee = str("payee"), app = str("app").orEmpty(), utr = str("utr"),
                account = str("account"), status = str("status") ?: "success",
                source = str("source").orEmpty(), transfer = p("transfer")?.booleanOrNull ?: false,
                linkedKey = str("linked"),
            )
        }
    }.getOrDefault(emptyList())

    /** Notifications with the same UTR are one payment; newest first. */
    fun merge(list: List<Txn>): List<Merged> =
        list.sortedBy { it.ts }
            .groupBy { t -> t.utr?.let { "utr:$it" } ?: "id:${t.id}" }
            .map { (k, v) -> Merged(k, v) }
            .sortedByDescending { it.primary.ts }

    /** Debit/credit pairs of the same amount within ten minutes, not yet labelled. */
    fun suggestTransfers(merged: List<Merged>): List<Pair<Merged, Merged>> {
        val open = merged.filter { !it.ownTransfer && it.primary.status == "success" }
        val used = HashSet<String>()
        val out = ArrayList<Pair<Merged, Merged>>()
        for (a in open.filter { it.primary.direction == "debit" }) {
            val b = open.firstOrNull {
                it.primary.direction == "credit" && it.key !in used && it.primary.amount == a.primary.amount &&
                    Math.abs(it.primary.ts - a.primary.ts) <= TRANSFER_WINDOW_MS
            } ?: continue
            used += b.key
            out += a to b
        }
        return out
    }

    /** For a credit: the nearest earlier debit of the same amount (same payee when known) within 60 days. */
    fun suggestRefundOf(m: Merged, merged: List<Merged>): Merged? {
        val c = m.primary
        if (c.direction != "credit") return null
        return merged.filter {
            val d = it.primary
            d.direction == "debit" && d.amount == c.amount && d.ts < c.ts && c.ts - d.ts <= REFUND_WINDOW_MS &&
                (c.payee == null || d.payee == null || d.payee.equals(c.payee, ignoreCase = true))
        }.maxByOrNull { it.primary.ts }
    }

    fun summary(m: Merged): String {
        val t = m.primary
        val sign = if (t.direction == "credit") "+" else "-"
        return "$sign₹" + String.format(Locale.US, "%,.2f", t.amount) +
            (if (t.status != "success") " · ${t.status}" else "") +
            (if (t.app.isNotBlank()) " · ${t.app}" else "")
    }

    /** The user's labels on [m] as a sync row. */
    fun reviewEvent(m: Merged, now: Long, epoch: Int): SyncEvent {
        val payload = buildJsonObject {
            put("subject", m.primary.payee ?: m.primary.app)
            put("key", m.key)
            put("amount", m.primary.amount)
            put("direction", m.primary.direction)
            put("own_transfer", m.ownTransfer)
            put("refund_of", m.refundOf)
            put("txn_ids", JsonArray(m.evidence.map { JsonPrimitive(it.id) }))
        }
        return SyncEvent("finance.review", payload, now,
            SyncRows.key("finreview", m.key, "${m.ownTransfer}|${m.refundOf}", epoch))
    }
}
