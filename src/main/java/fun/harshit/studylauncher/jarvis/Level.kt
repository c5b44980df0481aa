package `fun`.harshit.studylauncher.jarvis

/** The trust tiers for phone-side actions. */
enum class Level {
    /**
     * Declared order sets the ordinals; reordering changes how levels compare.
     */
    READ,

    CONFIRM,

    BLOCKED,
}
