package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent

/** Starts the given intent through Launch. */
fun launchIntent(ctx: Context, intent: Intent) = Launch.go(ctx, intent)
