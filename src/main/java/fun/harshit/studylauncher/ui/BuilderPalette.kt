package `fun`.harshit.studylauncher.ui

// The block palette of the strategy graph editor, as the category chips read it: the same
// categories and block definitions the builder screen shows.

/** Block categories, in chip order ("Library" opens the indicator library). */
internal val CATS: List<String> get() = BUILDER_CATEGORIES

/** Every block the graph editor can add. */
internal val DEFS: List<NDef> get() = BUILDER_DEFS
