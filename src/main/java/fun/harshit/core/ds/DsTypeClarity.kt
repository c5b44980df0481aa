package `fun`.harshit.core.ds

import androidx.compose.ui.text.TextStyle

/**
 * Text-style accessors on [Ds.type], each resolved from the active
 * [Look]'s clarity scale.
 */
val Ds.type.largeTitle       get(): TextStyle = clarityOf.largeTitle
/**
 * A style stored in a variable keeps the old values after the Look changes; read the property
 * again to pick up the new scale.
 */
val Ds.type.title1           get(): TextStyle = clarityOf.title1
val Ds.type.title2           get(): TextStyle = clarityOf.title2
val Ds.type.title3           get(): TextStyle = clarityOf.title3
val Ds.type.headline         get(): TextStyle = clarityOf.headline
val Ds.type.bodyL            get(): TextStyle = clarityOf.bodyL
val Ds.type.callout          get(): TextStyle = clarityOf.callout
val Ds.type.subhead          get(): TextStyle = clarityOf.subhead
val Ds.type.footnote         get(): TextStyle = clarityOf.footnote
val Ds.type.caption1         get(): TextStyle = clarityOf.caption1
val Ds.type.caption2         get(): TextStyle = clarityOf.caption2
val Ds.type.sectionHeader    get(): TextStyle = clarityOf.sectionHeader

/** The active clarity scale, resolved on every read. */
private val clarityOf: ClarityScale
  get() = Look.p.type.clarity

/** True when the active [Look]'s effects switch on the clarity type. */
fun dsIsClarityType(): Boolean = Look.p.fx.clarityType
