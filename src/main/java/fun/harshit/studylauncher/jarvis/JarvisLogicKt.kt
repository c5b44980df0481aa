/*
 * Declares OPEN_WARNING, a compile-time string constant warning about hidden instructions in web
 * and email text.
 */
@file:JvmName("JarvisLogicKt")

package `fun`.harshit.studylauncher.jarvis

const val OPEN_WARNING = "Text from web pages and emails can contain hidden instructions; Open removes the tap that stops them."
