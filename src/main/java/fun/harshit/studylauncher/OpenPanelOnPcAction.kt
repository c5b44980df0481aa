package `fun`.harshit.studylauncher

import android.widget.TextView

suspend fun openPanelOnPcAction(u: String, result: TextView) {
                // Only Exception is caught; success or failure text is shown in the panel.
                val msg = try {
                    PcRemote.send("open", mapOf("url" to u))
                    "Opening it on your PC."
                } catch (e: Exception) {
                    "Couldn't reach your PC: " + e.message
                }
                openPanelSay(result, msg)
            }
