/*
 * Feeds the core design system the launcher's current theme. install points the core Look at
 * resolve, which turns Look.p into a core Pack on each read. Clarity ids reuse the pack that
 * ClarityPacks gives for that id. Other palettes are rebuilt by build only when the palette
 * instance, the accent, the deep accent or the glass alpha changes. wire also sets DsEnv callbacks
 * that read Graph.store.
 */
package `fun`.harshit.studylauncher.ui

import android.app.Application
import androidx.compose.ui.graphics.Color
import `fun`.harshit.core.ds.ClarityPacks
import `fun`.harshit.core.ds.DsEnv
import `fun`.harshit.studylauncher.Graph

/**
 * Routes `fun.harshit.core.ds.Look` reads to the launcher's own [Look]: the current
 * palette is converted into a core pack (Clarity palettes use their own packs) and
 * cached until the palette, the accent colours or the glass alpha change.
 */
object CoreLookBridge {
    /**
     * resolve writes cached and from together. Clarity packs sit in their own pair of fields, so
     * switching between a Clarity and a non-Clarity palette leaves the other cache in place.
     */
    private var cached: `fun`.harshit.core.ds.Pack? = null
    private var clarityCached: `fun`.harshit.core.ds.Pack? = null
    private var clarityId: String? = null
    private var from: Pack? = null

    private fun resolve(): `fun`.harshit.core.ds.Pack {
        val p = Look.p
        if (ClarityPacks.isClarity(p.id)) {
            // The local copy lets the nullable property be smart-cast for the return.
            val clarityCached = clarityCached
            if (clarityCached != null && clarityId == p.id) return clarityCached
            val pack = ClarityPacks.pack(p.id)
            // If ClarityPacks has no pack for this id, control falls through to building one from
            // the palette.
            if (pack != null) {
                clarityId = p.id
                this.clarityCached = pack
                return pack
            }
        }
        val accent = Look.accent
        val accentDeep = Look.accentDeep
        val glassAlpha = glassAlpha()
        val cached = cached
        // from === p compares references, so a new palette object with equal fields still triggers
        // a rebuild.
        if (cached != null && from === p && cached.accent == accent &&
            cached.accentDeep == accentDeep && cached.glassAlpha == glassAlpha
        ) return cached
        val pack = build(p, accent, accentDeep, glassAlpha)
        this.cached = pack
        from = p
        return pack
    }

    internal fun build(p: Pack, acc: Color, deep: Color, glass: Float): `fun`.harshit.core.ds.Pack {
        val shapes = p.shapes
        val space = p.space
        val type = p.type
        val families = type.families
        val shapeSet = `fun`.harshit.core.ds.ShapeSet(
            shapes.xs, shapes.small, shapes.medium, shapes.large, shapes.xl, shapes.pillDp
        )
        val spaceSet = `fun`.harshit.core.ds.SpaceSet(
            space.xs, space.s, space.m, space.l, space.xl, space.xxl
        )
        // This reads families[0] to families[3], so the palette's type must list at least four
        // families.
        val typeSet = `fun`.harshit.core.ds.TypeSet(
            families[0], families[1], families[2], families[3], type.num, type.scaleFactor
        )
        val mode = when (p.aurora) {
            AuroraMode.Full -> `fun`.harshit.core.ds.AuroraMode.Full
            AuroraMode.Grid -> `fun`.harshit.core.ds.AuroraMode.Grid
            AuroraMode.Off -> `fun`.harshit.core.ds.AuroraMode.Off
        }
        return `fun`.harshit.core.ds.Pack(
            "launcher", p.id, p.dark, p.ink, p.inkRaised, p.card, p.line,
            p.textHi, p.textLo, p.textDim, p.outline, p.raisedHigh, acc, deep,
            p.up, p.down, p.warn, p.info, p.series, p.candleUp, p.candleDown, p.chartInk,
            shapeSet, spaceSet, typeSet, glass, p.borderStyle, p.sheen, p.shadow, mode,
            p.auroraBase, p.cloudMul
        )
    }

    fun install() {
        // Stores a lambda rather than a pack, so each core read re-resolves against whatever
        // palette is current at that moment.
        `fun`.harshit.core.ds.Look.source = { resolve() }
    }

    fun wire(app: Application) {
        // The separate runCatching blocks let the DsEnv setup still run if install throws.
        runCatching { install() }
        runCatching {
            DsEnv.install(app)
            // If the store read fails, these fall back to haptics on and no wallpaper; the
            // wallpaper counts as shown when the dim level is below 100.
            DsEnv.hapticsEnabled = { runCatching { Graph.store.haptics }.getOrDefault(true) }
            DsEnv.wallpaper = { runCatching { Graph.store.wallpaperDim < 100 }.getOrDefault(false) }
            DsEnv.sanitizeErrors = true
        }
    }
}
