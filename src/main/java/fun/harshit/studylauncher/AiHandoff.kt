package `fun`.harshit.studylauncher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

/**
 * The providers that answer in their own app (1 = Claude app, 2 = ChatGPT app, as stored in
 * Store.aiProvider): the question is handed over to that app.
 */
object AiHandoff {
    private val APPS = mapOf(
        1 to ("com.anthropic.claude" to "Claude"),
        2 to ("com.openai.chatgpt" to "ChatGPT"),
    )

    /** Hands [text] to the app of [provider] and gives the line the chat shows about it. */
    fun open(ctx: Context, text: String, provider: Int): String {
        val (pkg, name) = APPS[provider] ?: return "Choose the Claude app or the ChatGPT app first."
        val launch = ctx.packageManager.getLaunchIntentForPackage(pkg) ?: return "The $name app isn't installed."
        // The text is also on the clipboard, for an app that opens without taking it.
        ctx.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("request", text))
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg).putExtra(Intent.EXTRA_TEXT, text)
        if (share.resolveActivity(ctx.packageManager) != null && Launch.go(ctx, share)) return "Sent to the $name app."
        return if (Launch.go(ctx, launch)) "Opened the $name app; your question is on the clipboard."
        else "Couldn't open the $name app; your question is on the clipboard."
    }
}
