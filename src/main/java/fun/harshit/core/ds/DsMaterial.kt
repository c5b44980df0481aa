package `fun`.harshit.core.ds

// Surface material.
enum class DsMaterial { Bar, Sheet }
