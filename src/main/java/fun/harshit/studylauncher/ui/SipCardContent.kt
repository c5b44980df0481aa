/*
 * Lays out the SIP calculator card. Four fields are bound to caller-owned strings for monthly
 * amount, lump sum, yearly return and years. Three metrics and a split bar follow, drawn from
 * total and invested. No growth math happens here: both figures come from the caller, and the
 * earnings shown are just their difference. Each field only truncates its input length; none
 * checks that the text parses as a number.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.KeyboardType
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet

@Composable
private fun SipCardContent(monthly: MutableState<String>, lump: MutableState<String>, rate: MutableState<String>, years: MutableState<String>, total: Double, invested: Double) {
    CardHeader(title = "SIP and growth calculator", icon = DsIcons.chart)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.Top) {
        // take(9) keeps the first nine characters, so typing 123456789012 leaves 123456789. The
        // lump-sum field below allows ten.
        DsField(monthly.value, { monthly.value = it.take(9) }, label = "Monthly ₹", modifier = Modifier.weight(1f), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
        DsField(lump.value, { lump.value = it.take(10) }, label = "Lump sum ₹", modifier = Modifier.weight(1f), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
    }
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.Top) {
        // Rate is capped at five characters, enough for an entry like 12.55, and years at three.
        DsField(rate.value, { rate.value = it.take(5) }, label = "Return % a year", modifier = Modifier.weight(1f), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
        DsField(years.value, { years.value = it.take(3) }, label = "Years", modifier = Modifier.weight(1f), singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
    }
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.m), horizontalArrangement = Arrangement.spacedBy(Ds.space.l), verticalAlignment = Alignment.Top) {
        DsMetric("You put in", inr(invested), modifier = Modifier.weight(1f))
        // Earnings are total minus invested, so they show as negative when total is below
        // invested, for example 900 against 1000 gives -100.
        DsMetric("It earns", inr(total - invested), modifier = Modifier.weight(1f), color = up)
        DsMetric("Total", inr(total), modifier = Modifier.weight(1f))
    }
    // The bar is drawn only for a positive total, which also keeps invested / total from dividing
    // by zero.
    if (total > 0) {
        // Split bar: invested share vs. earned share of the total.
        val cap = RectangleShape
        // The clip rounds the outer bar, while cap keeps the inner edges square where the two
        // segments meet.
        Row(Modifier.fillMaxWidth().padding(top = Ds.space.s).height(Ds.size.dot).clip(Ds.shape.xs)) {
            val investedFrac = invested / total
            // Both weights are clamped to 0.02–0.98 so neither segment vanishes and each weight
            // stays positive. For example, invested 100000 of total 100500 gives 0.995, drawn as
            // 0.98, and an earned 0.005, drawn as 0.02.
            Spacer(Modifier.weight(investedFrac.toFloat().coerceIn(0.02f, 0.98f)).fillMaxHeight().background(violet, cap))
            Spacer(Modifier.weight((1 - investedFrac).toFloat().coerceIn(0.02f, 0.98f)).fillMaxHeight().background(up, cap))
        }
    }
    CardNote("Assumes a steady return, monthly compounding on the SIP and no tax. Real returns vary.", Modifier.padding(top = Ds.space.s))
}
