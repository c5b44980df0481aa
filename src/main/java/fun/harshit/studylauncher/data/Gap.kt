/*
 * Value pairing a name with unsolved and total counts, plus an optional leaderSlug and
 * leaderTitle.
 */
package `fun`.harshit.studylauncher.data

data class Gap(val name: String, val unsolved: Int, val total: Int,
               val leaderSlug: String?, val leaderTitle: String?)
