/*
 * Action that passes its fixed text, with the owning activity, to JarvisEngine.send each time it
 * runs.
 */
package `fun`.harshit.studylauncher.jarvis

internal class SendAction(private val activity: JarvisActivity, private val text: String) : Function0<Unit> {
    override operator fun invoke() {
        JarvisEngine.send(activity, text)
    }
}
