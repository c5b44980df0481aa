/*
 * Thrown to signal that the server is not ready, always with the same message.
 */
package `fun`.harshit.studylauncher.data

class PaperNotReady : Exception("Server not ready")
