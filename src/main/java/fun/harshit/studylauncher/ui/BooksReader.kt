package `fun`.harshit.studylauncher.ui
