/*
 * Stores the arguments for one of three delayed calls in nine untyped slots, so that one class can
 * serve as the one-argument callback c_2. The three calls are a simulation frame step, a chart
 * plot and a widget pick. Each constructor fixes `mode` and fills the slots. `invoke` then casts
 * the slots back and forwards them, with its runtime argument, to stepSimFrame, plotVizA or
 * chooseWidget. Slots do not follow parameter order, so a constructor and its `invoke` branch must
 * change together.
 */
package `fun`.harshit.studylauncher.ui

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import e.h_2
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.Store
import h5.A_2
import kotlin.jvm.internal.F_2
import P0.S_2
import P0.W_2
import r0.f_2
import W.e0_2
import W.f0_2
import W.i0_2
import W.o1
import W4.c_2

// One-argument callback shared by several call sites; `mode` picks which captured call runs.
class DeferredCall : c_2 {
    /**
     * The meaning of each slot depends on `mode`; every constructor assigns all nine, so none is
     * left unset.
     */
    val primary: Any?
    val secondary: Any?
    val tertiary: Any?
    val quaternary: Any?
    val quinary: Any?
    val senary: Any?
    val septenary: Any?
    val octonary: Any?
    val nonary: Any?
    val mode: Int

    /**
     * Mode 0 holds everything stepSimFrame needs except the Long that each call supplies.
     */
    constructor (
        f: F_2,
        sim: CsSim,
        scope: A_2,
        colors: o1,
        axis: S_2,
        text: W_2,
        colors2: o1,
        control: CsControl,
        floats: e0_2,
    ) {
        this.mode = 0
        this.primary = f
        this.secondary = sim
        this.tertiary = scope
        // Both o1 values are stored apart: colors in quaternary and colors2 in quinary, with axis
        // in senary. `invoke` reads them from the same slots, so swapping them passes the colors
        // in the wrong order.
        this.quaternary = colors
        this.senary = axis
        this.septenary = text
        this.quinary = colors2
        this.octonary = control
        this.nonary = floats
    }

    /**
     * Mode 1 holds plotVizA's arguments; `count` may be null and is read back as Int?, and the f_2
     * comes from `invoke`.
     */
    constructor (
        box: VizABox,
        axisStyle: S_2,
        series: VizAY,
        panel: PPanel,
        series2: VizAY,
        function: c_2,
        items: List<*>,
        scale: VizASc,
        count: Int?,
    ) {
        this.mode = 1
        this.primary = box
        // axisStyle goes in senary even though it is the second parameter; plotVizA's second
        // argument is read from senary.
        this.senary = axisStyle
        this.secondary = series
        this.tertiary = panel
        this.quaternary = series2
        this.quinary = function
        this.septenary = items
        this.octonary = scale
        this.nonary = count
    }

    /**
     * Mode 2 holds the widget-picker state; the chosen AppWidgetProviderInfo arrives later as p1.
     */
    constructor (
        host: AppWidgetHost,
        manager: AppWidgetManager,
        pickerConfig: h_2,
        pickerState: i0_2,
        pickerIndex: f0_2,
        pickerState2: i0_2,
        pickerConfig2: h_2,
        store: Store,
        pickerState3: i0_2,
    ) {
        this.mode = 2
        this.primary = host
        this.secondary = manager
        this.tertiary = pickerConfig
        this.quaternary = pickerState
        this.quinary = pickerIndex
        this.senary = pickerState2
        this.septenary = pickerConfig2
        this.octonary = store
        this.nonary = pickerState3
    }

    override fun invoke(
        p1: Any?,
    ): Any? {
        when (this.mode) {
            0 -> {
                // The cast throws ClassCastException on a null or non-Long p1, because Long is
                // non-nullable here.
                val longValue = p1 as Long
                val control = this.octonary as CsControl
                val floats = this.nonary as e0_2
                return stepSimFrame(
                    this.primary as F_2,
                    this.secondary as CsSim,
                    this.tertiary as A_2,
                    this.quaternary as o1,
                    this.senary as S_2,
                    this.septenary as W_2,
                    this.quinary as o1,
                    control,
                    floats,
                    longValue
                )
            }

            1 -> {
                return plotVizA(
                    this.primary as VizABox,
                    this.senary as S_2,
                    this.secondary as VizAY,
                    this.tertiary as PPanel,
                    this.quaternary as VizAY,
                    this.quinary as c_2,
                    this.septenary as List<*>,
                    this.octonary as VizASc,
                    this.nonary as Int?,
                    p1 as f_2
                )
            }

            else -> {
                // Every mode other than 0 and 1 lands here, so the three constructors alone keep
                // `mode` meaningful.
                return chooseWidget(
                    this.primary as AppWidgetHost,
                    this.secondary as AppWidgetManager,
                    this.tertiary as h_2,
                    this.quaternary as i0_2,
                    this.quinary as f0_2,
                    this.senary as i0_2,
                    this.septenary as h_2,
                    this.octonary as Store,
                    this.nonary as i0_2,
                    p1 as AppWidgetProviderInfo
                )
            }
        }
    }
}
