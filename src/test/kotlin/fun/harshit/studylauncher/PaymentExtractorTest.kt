package `fun`.harshit.studylauncher

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentExtractorTest {
    private fun sms(title: String, text: String, pkg: String = "com.google.android.apps.messaging", whenMs: Long = 0L) =
        NotifRecord("k", pkg, "Messages", title, text, null, null, null, null, null, emptyList(), null, emptySet(), false, false, whenMs, whenMs)

    @Test
    fun bankSmsBecomesADebitWithItsReference() {
        val r = sms("AX-HDFCBK", "Rs.1,250.50 debited from A/c XX1234 to SWIGGY on 12-Jan. UPI Ref 412345678901. Avl Bal Rs 9,000.00")
        assertTrue(PaymentExtractor.matches(r))
        val e = PaymentExtractor.extract(r)!!
        fun f(k: String) = e.fields[k]!!.jsonPrimitive.content
        assertEquals("finance.transaction_observed", e.kind)
        assertEquals("1250.5", f("amount"))
        assertEquals("debit", f("direction"))
        assertEquals("success", f("status"))
        assertEquals("1234", f("account_last"))
        assertEquals("412345678901", f("utr"))
        assertEquals("sms", f("source"))
        assertEquals("9000.0", f("balance"))
    }

    @Test
    fun refundsAreCreditsAndFailuresOutrankEverything() {
        val refund = PaymentExtractor.extract(sms("AX-ICICIB", "Refund of Rs 300 credited to your a/c 9876"))!!
        assertEquals("credit", refund.fields["direction"]!!.jsonPrimitive.content)
        val failed = PaymentExtractor.extract(sms("AX-ICICIB", "Payment of Rs 300 to ZOMATO failed, amount debited will be reversed"))!!
        assertEquals("failed", failed.fields["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun promotionsAndUnknownAppsAreNotPayments() {
        assertFalse(PaymentExtractor.matches(sms("Sale", "Flat Rs 500 off on shoes today")))
        assertFalse(PaymentExtractor.matches(sms("Bank", "Rs 500 debited from a/c 1234", pkg = "com.example.game")))
    }

    @Test
    fun withoutAReferenceTheSameAlertInAnotherMinuteIsAnotherEvent() {
        val text = "Rs 99 paid to TEA STALL via UPI from a/c 4321"
        val a = PaymentExtractor.extract(sms("AX-SBIINB", text, whenMs = 10_000))!!
        val b = PaymentExtractor.extract(sms("AX-SBIINB", text, whenMs = 20_000))!!
        val c = PaymentExtractor.extract(sms("AX-SBIINB", text, whenMs = 70_000))!!
        assertEquals(a.dedupeKey, b.dedupeKey)
        assertNotEquals(a.dedupeKey, c.dedupeKey)
    }
}
