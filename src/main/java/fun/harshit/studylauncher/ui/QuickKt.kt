/*
 * Builds a row of quick-action chips for a launcher: search, torch, connectivity and settings
 * shortcuts, a hidden-screen viewer, family apps and dial shortcuts. QuickStrip looks up a camera
 * with a flash once and mirrors its torch state through a callback that stays registered while the
 * strip is composed. It rebuilds the chip list on each recomposition, and most chip actions go
 * through start, which adds a new-task flag and ignores launch failures.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.provider.AlarmClock
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.studylauncher.FamilyApps
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.HiddenIndicator
import `fun`.harshit.studylauncher.HiddenScreen
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.openLauncher

@Composable
fun QuickStrip(list: List<AppInfo>, onSearch: () -> Unit, onItemClick: ((AppInfo) -> Unit)? = null) {
    val ctx = LocalContext.current
    val cm = remember { ctx.getSystemService(CameraManager::class.java) }
    // Picks the first camera that reports a flash. Any failure, including a missing CameraManager,
    // gives null, and the Torch chip is then left out.
    val torchId = remember {
        runCatching {
            cm!!.cameraIdList.firstOrNull { id ->
                cm!!.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
        }.getOrNull()
    }
    val torch = remember { mutableStateOf(false) }

    // Keyed on Unit so the callback is registered once and unregistered when the strip leaves
    // composition. Only events for torchId update torch, so other cameras do not change the chip.
    DisposableEffect(Unit) {
        val cb = object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(id: String, enabled: Boolean) {
                if (id == torchId) torch.value = enabled
            }
        }
        runCatching { cm!!.registerTorchCallback(cb, null) }
        onDispose { runCatching { cm!!.unregisterTorchCallback(cb) } }
    }

    // Search, device controls and family apps, in chip order.
    val items = buildList {
        add(QuickItem("🔍", "Search") { onSearch() })
        // Toggling requests the opposite of the state shown now. The chip's selected look changes
        // only when the callback reports the new mode.
        if (torchId != null) add(QuickItem("🔦", "Torch", torch.value) { runCatching { cm!!.setTorchMode(torchId, !torch.value) } })
        // From Android 10 (Q) the settings panel overlay is used, and older versions open the full
        // wireless settings screen.
        add(QuickItem("📶", "Internet") { start(ctx, Intent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Settings.Panel.ACTION_INTERNET_CONNECTIVITY else Settings.ACTION_WIRELESS_SETTINGS)) })
        add(QuickItem("🔊", "Volume") { start(ctx, Intent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Settings.Panel.ACTION_VOLUME else Settings.ACTION_SOUND_SETTINGS)) })
        add(QuickItem("💡", "Display") { start(ctx, Intent(Settings.ACTION_DISPLAY_SETTINGS)) })
        add(QuickItem("📷", "Camera") { start(ctx, Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)) })
        add(QuickItem("🧮", "Calc") { start(ctx, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR)) })
        add(QuickItem("⏰", "Alarms") { start(ctx, Intent(AlarmClock.ACTION_SHOW_ALARMS)) })
        if (HiddenScreen.displayId != null) add(QuickItem("👁", "Hidden screen", true) { start(ctx, HiddenIndicator.viewerIntent(ctx)) })
        // When onItemClick is given, tapping a family app hands it to the caller instead of
        // opening its package directly.
        for (f in FamilyApps.list) add(QuickItem("🧩", f.label) { if (onItemClick != null) onItemClick(f) else Suite.openPkg(ctx, f.pkg, f.label) })
        add(QuickItem("📦", "My apps") { openLauncher(ctx, "myapps") })
        add(QuickItem("📞", "Phone") { start(ctx, Intent(Intent.ACTION_DIAL)) })
        add(QuickItem("🔵", "Bluetooth") { start(ctx, Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) })
        add(QuickItem("✈", "Airplane") { start(ctx, Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)) })
    }

    DsChipRow { items.forEach { r -> DsChip(r.label, leading = r.icon, selected = r.on, onClick = { r.go() }) } }
    @Suppress("UNUSED_VARIABLE") val uri = Uri.EMPTY
    Graph.store
}

/**
 * NEW_TASK lets the launch work when ctx is not an activity. Any launch exception, such as no app
 * handling the intent, is ignored, so the chip then does nothing.
 */
private fun start(ctx: Context, i: Intent) { try { ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } catch (_: Exception) {} }
