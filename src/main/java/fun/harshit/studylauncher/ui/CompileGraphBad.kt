package `fun`.harshit.studylauncher.ui

// Raised by compileGraph when the graph is invalid.
class CompileGraphBad(s: String) : Exception(s)
