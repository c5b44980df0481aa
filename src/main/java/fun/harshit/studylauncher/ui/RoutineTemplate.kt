package `fun`.harshit.studylauncher.ui

/** A starter routine template: a title, a description and a function that builds it. */
private class RoutineTemplate(val title: String, val desc: String, val make: () -> Unit)
