package `fun`.harshit.studylauncher

/** The manager's per-app state. */
enum class SuiteState { NOT_INSTALLED, INSTALLED, UPDATE, OTHER_SOURCE, UNAVAILABLE }
