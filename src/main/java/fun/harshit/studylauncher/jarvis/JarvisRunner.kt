/*
 * Dispatches a tool call through an ordered chain of handlers and returns the first result, so
 * earlier checks take priority.
 */
package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.data.AppRepo

/** Routes Jarvis tool calls: open_app, files_* tools, the [JarvisScreenGuard] gate, native providers, then the
 *  AgentActions bridge. */
class JarvisRunner(private val ctx: Context) : JarvisToolRunner {
    override suspend fun run(call: JarvisToolCall): String {
        if (call.tool == "open_app") return JarvisOpenApp.run(ctx, call.args)
        if (call.tool.startsWith("files_")) return KeelFilesAndroid.run(call.tool, call.args)
        // This sits after the open_app and files_ routing, so those tools are never gated.
        JarvisScreenGuard.check(call.tool)?.let { return it }
        // A null hub result falls through to the AgentActions bridge below.
        JarvisProviders.hub.run(call.tool, call.args)?.let { return it }
        return AgentActions.runAny(ctx, AgentAction(call.tool, call.args, false), AppRepo.cache, {}, true)
    }
}
