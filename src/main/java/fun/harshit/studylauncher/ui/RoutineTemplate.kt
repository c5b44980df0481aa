package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Routine

/** A starter routine template: a title, a description and a function that builds it. */
internal class RoutineTemplate(val title: String, val desc: String, val make: () -> Routine)
