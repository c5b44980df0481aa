package `fun`.harshit.core.ds

/** Coarse width bucket. */
enum class DsWidth { Compact, Medium, Expanded }
