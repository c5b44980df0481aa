package `fun`.harshit.studylauncher.ui

import android.net.Uri

/** One contact result: its display [name] and its [uri]. */
class ContactHit(val name: String, val uri: Uri)
