package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.Suite

/** Update every outdated app and report what happened in a single snackbar. */
internal suspend fun updateAllAndSay(ctx: Context, snack: DsSnack) {
    val s = Suite.updateAll(ctx, true)
    val names = s.lines()
    val first = names.firstOrNull().orEmpty()
    // Lines "A", "B", "C" show as "A (+2 more)"; a single line shows unchanged.
    snack.say(if (names.size > 1) "$first (+${names.size - 1} more)" else first)
}
