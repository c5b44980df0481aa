/*
 * Renders a position-size calculator card. Five fields write raw text back into caller-held
 * states, while the parsed numbers arrive as separate parameters, so the caller must parse those
 * states and recompose. When entry and stop differ and the account is positive, the card sizes a
 * position so that hitting the stop loses account × risk% / 100. It then shows position value and
 * leverage, plus reward-to-risk for a target on the profitable side. Otherwise it shows a prompt.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.dsDecimalKb
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import kotlin.math.abs

@Composable
internal fun ColumnScope.TradeCalcCardContent(
  accountState: MutableState<String>,
  riskPctState: MutableState<String>,
  entryState: MutableState<String>,
  stopState: MutableState<String>,
  targetState: MutableState<String>,
  account: Double,
  riskPct: Double,
  entry: Double?,
  stop: Double?,
  target: Double?,
) {
  DsPanelTitle("Position size calculator")
  DsHint("How big a position keeps your loss to the risk you chose if the stop is hit.", modifier = Modifier.padding(bottom = Ds.space.s))
  val kb = dsDecimalKb
  Column(
    verticalArrangement = Arrangement.spacedBy(Ds.space.s),
    horizontalAlignment = Alignment.Start,
  ) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
      // Each field only truncates its input (12 characters here, 5 for risk, 14 for prices) and
      // does not filter characters, so turning text into numbers happens outside this function.
      DsField(value = accountState.value, onValueChange = { accountState.value = it.take(12) }, label = "Account size", modifier = Modifier.weight(1f), singleLine = true, keyboardOptions = kb)
      DsField(value = riskPctState.value, onValueChange = { riskPctState.value = it.take(5) }, label = "Risk %", modifier = Modifier.weight(1f), singleLine = true, keyboardOptions = kb)
    }
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
      DsField(
        value = entryState.value,
        onValueChange = { entryState.value = it.take(14) },
        label = "Entry",
        modifier = Modifier.weight(1f),
        singleLine = true,
        keyboardOptions = kb,
      )
      DsField(
        value = stopState.value,
        onValueChange = { stopState.value = it.take(14) },
        label = "Stop",
        modifier = Modifier.weight(1f),
        singleLine = true,
        keyboardOptions = kb,
      )
      DsField(
        value = targetState.value,
        onValueChange = { targetState.value = it.take(14) },
        label = "Target",
        modifier = Modifier.weight(1f),
        singleLine = true,
        keyboardOptions = kb,
      )
    }
  }
  val e = entry
  val s = stop
  if (e != null && s != null && e != s && account > 0.0) {
    // An entry above the stop is treated as long and one below it as short, which decides where a
    // valid target may lie.
    val long = e > s
    val riskAmount = account * riskPct / 100.0
    // Units such that hitting the stop loses exactly the chosen risk amount.
    val units = riskAmount / abs(e - s)
    val value = units * e
    Column(modifier = Modifier.padding(top = Ds.space.m).dsSize(), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
      // Formatting to four decimals and then trimming trailing zeros and a dangling separator
      // turns 50.0000 into 50.
      Text("${if (long) "Long" else "Short"}: size ${"%,.4f".format(units).trimEnd('0').trimEnd('.', ',')} units", style = Ds.type.heading.merge(Kit.tabular))
      Text(
        "Position value %,.2f  ·  %.1fx of your account".format(value, value / account),
        color = if (value / account > 3.0) warn else textLo,
        style = Ds.type.secondary.merge(Kit.tabular),
      )
      Text(
        "You risk %,.2f if the stop is hit (%.2f%% of the account).".format(riskAmount, riskPct),
        color = textLo,
        style = Ds.type.secondary.merge(Kit.tabular),
      )
      // A target counts only on the profitable side (above entry for long, below for short);
      // otherwise no reward line appears.
      if (target != null && (if (long) target > e else target < e)) {
        val reward = abs(target - e) * units
        // Continuing the example, target 56 gives reward 6 × 50 = 300 and rr 300 / 100 = 3.
        val rr = reward / riskAmount
        Text(
          "Reward %,.2f  ·  reward-to-risk %.2f : 1".format(reward, rr),
          color = if (rr >= 2.0) upC else warn,
          style = Ds.type.label.merge(Kit.tabular),
        )
        // The break-even win rate is 1 / (1 + rr), so rr 3 needs 25%.
        DsHint("You need to be right %.0f%% of the time to break even.".format(100.0 / (1 + rr)))
      }
    }
  } else {
    Text(
      "Enter an entry and a stop to see the size.",
      color = textLo,
      style = Ds.type.secondary,
      modifier = Modifier.padding(top = Ds.space.m),
    )
  }
  // This hint shows in both branches.
  DsHint("A calculator, not advice. Leverage and fees change real risk.", modifier = Modifier.padding(top = Ds.space.s))
}
