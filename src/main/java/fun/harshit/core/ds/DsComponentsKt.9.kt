package `fun`.harshit.core.ds
