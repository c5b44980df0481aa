package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.brain.OnDevice

/** Probes the on-phone model: which model, whether it answers, and how fast. */
object NanoProbe {
    suspend fun run(prompt: String): String {
        val ctx = Graph.app
        if (!OnDevice.installed(ctx)) return "The Study Brain app isn't installed."
        val ask = prompt.ifBlank { "Say OK." }
        val t0 = System.currentTimeMillis()
        val answer = runCatching { OnDevice.generate(ctx, "Answer in one short sentence.", ask, timeoutMs = 60_000) }
        val ms = System.currentTimeMillis() - t0
        return OnDevice.modelLine() + "\n" + answer.fold(
            { "Answered in $ms ms: ${it.take(500)}" },
            { "Failed after $ms ms: ${it.message?.take(200)}" },
        )
    }
}
